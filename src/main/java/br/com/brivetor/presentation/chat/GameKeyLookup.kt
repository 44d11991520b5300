/*
 * Turns a list index into an item key by applying key to items[index].
 */
package br.com.brivetor.presentation.chat

private class GameKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
