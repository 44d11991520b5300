/*
 * Adapts a per-item content-type lambda to lookup by index over a fixed list.
 */
package br.com.brivetor.presentation.matches

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? { override fun invoke(index: Int) = contentType(items[index]) }
