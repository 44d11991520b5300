/*
 * Draws a question string as medium-weight 13 sp text with 14 dp padding on every side.
 */
package br.com.brivetor.presentation.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class QuestionText(
    private val q: String,
) {
    @Composable
    fun ColumnScope.Content() {
        Text(
            text = q,
            modifier = Modifier.padding(14.dp),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
