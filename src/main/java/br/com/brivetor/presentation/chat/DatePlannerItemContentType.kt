/*
 * Maps a list index to a content type by running contentType on the element stored at that index.
 */
package br.com.brivetor.presentation.chat

internal class DatePlannerItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
