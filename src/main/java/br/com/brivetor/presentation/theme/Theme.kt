/*
 * Defines the brand colors, three gradient brushes built from them, and a light Material 3 color
 * scheme that EloTheme applies to its content.
 */
package br.com.brivetor.presentation.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

val EloPrimary = Color(0xFFE91E63)
val eloRosePrimary = Color(0xFFD81B60)
val eloPurpleAccent = Color(0xFF7B1FA2)

val eloPrimaryGradient = Brush.horizontalGradient(listOf(EloPrimary, eloPurpleAccent))
val eloGoldGradient = Brush.horizontalGradient(listOf(Color(0xFFFFD54F), Color(0xFFFFA000)))
val eloHeroDarkGradient = Brush.verticalGradient(listOf(Color(0xFF311B92), Color(0xFF1A1A2E)))

/**
 * Only primary, secondary and tertiary are set; every other color role keeps the lightColorScheme
 * defaults.
 */
private val EloColorScheme = lightColorScheme(
    primary = EloPrimary,
    secondary = eloPurpleAccent,
    tertiary = eloRosePrimary
)

@Composable
fun EloTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = EloColorScheme, content = content)
}
