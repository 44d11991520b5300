/*
 * A second content-type function that returns null for every item, whatever its value.
 */
package br.com.brivetor.presentation.chat

private object DefaultGameContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
