/*
 * Turns a per-item key lambda into a lookup by index over items.
 */
package br.com.brivetor.presentation.matches

class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? { override fun invoke(index: Int) = key(items[index]) }
