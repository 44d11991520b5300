/*
 * Animates the list to index totalCount minus 1, which is the last item when totalCount matches
 * the list size.
 */
package br.com.brivetor.presentation.chat

import androidx.compose.foundation.lazy.LazyListState

// Scroll to last item
internal class ScrollToLastItem(
    private val listState: LazyListState,
    private val totalCount: Int
) {
    suspend operator fun invoke() {
        listState.animateScrollToItem(totalCount - 1)
    }
}
