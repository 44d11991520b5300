/*
 * Content-type function that ignores its argument and always returns null.
 */
package br.com.brivetor.presentation.matches

object DefaultContentType :
    (Any?) -> Nothing? { override fun invoke(it: Any?) = null }
