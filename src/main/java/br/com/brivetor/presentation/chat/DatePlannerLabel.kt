/*
 * Draws a small centered label; only its color (white or the theme's onSurface) and weight (bold
 * or normal) depend on isSelected.
 */
package br.com.brivetor.presentation.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun DatePlannerLabel(isSelected: Boolean, label: String) {
    // Padding, size and alignment stay fixed, so selecting a label changes how it looks but not
    // where it sits.
    Text(
        text = label,
        modifier = Modifier.padding(vertical = 8.dp),
        color = if (isSelected) Color.White else MaterialTheme.colorScheme.onSurface,
        fontSize = 12.sp,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        textAlign = TextAlign.Center
    )
}
