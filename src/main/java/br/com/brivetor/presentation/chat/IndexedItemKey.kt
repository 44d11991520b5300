package br.com.brivetor.presentation.chat

// Maps a list index to the key of the item at that index.
private class IndexedItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {

    /**
     * The index must be within the bounds of items, or List.get throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
