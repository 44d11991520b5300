/*
 * Maps a list index to a content type by applying contentType to the item at that index.
 */
package br.com.brivetor.presentation.chat

private class GameContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
