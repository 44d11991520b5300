/*
 * Shows a modal offer for a gold subscription: a rocking crown header, a fixed list of benefits,
 * the user's coin balance, one card per plan and a dismiss button. Plans come from the caller, or
 * from the view model's state when the caller passes none. Each plan card compares the balance
 * with its own cost and accepts taps only when the user can pay. A tap sends the plan's duration
 * and cost to onPurchase. Spending the coins and closing the dialog are left to the caller.
 */
package br.com.brivetor.presentation.premium

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AllInclusive
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import br.com.brivetor.domain.model.GoldPlan
import br.com.brivetor.domain.model.User

/**
 * Used for the dialog border, the title text brush and the background of highlighted plan cards.
 * The gradient starts and ends on the same color, so both edges match.
 */
private val GoldGradient = Brush.linearGradient(
    listOf(
        Color(0xFFFFD700),
        Color(0xFFFFA000),
        Color(0xFFFFD700)
    )
)
private val GoldDark = Color(0xFFB8860B)
/**
 * Tints the benefit icons, the border of highlighted cards and the cost text on cards that are not
 * highlighted.
 */
private val GoldLight = Color(0xFFFFEA00)

/**
 * onDismiss runs on back press, on a tap outside the dialog and from the "Talvez depois" button.
 * onPurchase gets the chosen plan's durationDays and costCoins. The view model is supplied by Hilt
 * and is read here only for fallback plans.
 */
@Composable
fun EloGoldDialog(
    user: User,
    plans: List<GoldPlan> = emptyList(),
    onDismiss: () -> Unit,
    onPurchase: (durationDays: Int, costCoins: Int) -> Unit,
    viewModel: PremiumViewModel = hiltViewModel()
) {
    // Collecting the state flow makes the dialog recompose when the view model publishes new
    // goldPlans.
    val uiState by viewModel.uiState.collectAsState()
    // The two lists are never merged. If the caller passes at least one plan, only the caller's
    // plans are shown. An empty list falls back to uiState.goldPlans.
    val displayPlans = plans.ifEmpty { uiState.goldPlans }
    val infiniteTransition = rememberInfiniteTransition(label = "gold_rotate")
    // Swings the crown between -5 and 5 degrees. It takes 1200 ms each way and reverses, so one
    // full rock lasts 2400 ms.
    val rotation by infiniteTransition.animateFloat(
        initialValue = -5f,
        targetValue = 5f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200),
            repeatMode = RepeatMode.Reverse
        ),
        label = "star_rotate"
    )

    // The dialog does not hide itself on dismiss. The caller must stop composing it when onDismiss
    // fires.
    Dialog(onDismissRequest = onDismiss) {
        // Clipping comes before the background so the gradient fills only the rounded shape. The
        // border is drawn on top with the same 28 dp shape, and the padding comes last so the
        // content sits 24 dp inside the border.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(28.dp))
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xFF1A1200),
                            Color(0xFF2D2000),
                            Color(0xFF1A1200)
                        )
                    )
                )
                .border(2.dp, GoldGradient, RoundedCornerShape(28.dp))
                .padding(24.dp)
        ) {
            // Scrolling lets the five benefits plus any number of plans extend past the screen
            // height.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Título com coroa animada
                Text("👑", fontSize = 52.sp, modifier = Modifier.rotate(rotation))
                Spacer(Modifier.height(8.dp))
                Text(
                    "Crushou Gold",
                    fontSize = 32.sp,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.displaySmall.copy(brush = GoldGradient)
                )
                Text(
                    "Desbloqueie o melhor do Crushou",
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(20.dp))

                // Lista de benefícios
                val benefits = listOf(
                    Triple(Icons.Default.Favorite, "Ver quem te curtiu", "Veja todos que deram like em você antes do match"),
                    Triple(Icons.Default.AllInclusive, "Likes Ilimitados", "Sem limite diário de curtidas — curta sem parar"),
                    Triple(Icons.Default.Replay, "Rewind Ilimitado", "Desfaça quantos swipes quiser"),
                    Triple(Icons.Default.Block, "Sem Anúncios", "Experiência limpa e premium"),
                    Triple(Icons.Default.Verified, "Badge Crushou Gold", "Selo exclusivo dourado no seu perfil")
                )

                // Each Triple is destructured into icon, title and description. The spacer also
                // follows the last row, so 30 dp separate it from the balance box.
                benefits.forEach { (icon, title, desc) ->
                    GoldBenefitRow(icon, title, desc)
                    Spacer(Modifier.height(10.dp))
                }

                Spacer(Modifier.height(20.dp))

                // Saldo de moedas
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = Color.White.copy(alpha = 0.08f)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("🪙", fontSize = 16.sp)
                        Spacer(Modifier.width(6.dp))
                        // This is the same user.coins value that each plan card compares against
                        // its cost.
                        Text(
                            "Seu saldo: ${user.coins} moedas",
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            fontSize = 14.sp
                        )
                    }
                }

                Spacer(Modifier.height(16.dp))

                // Planos
                displayPlans.forEach { plan ->
                    val displayName = if (plan.name.isNotBlank()) "${plan.name} (${plan.durationDays} dias)" else "${plan.durationDays} dias"
                    GoldPlanCard(
                        label = displayName,
                        costCoins = plan.costCoins,
                        badge = plan.badge,
                        highlight = plan.highlight,
                        userCoins = user.coins,
                        onClick = { onPurchase(plan.durationDays, plan.costCoins) }
                    )
                    Spacer(Modifier.height(8.dp))
                }

                Spacer(Modifier.height(16.dp))

                TextButton(onClick = onDismiss) {
                    Text("Talvez depois", color = Color.White.copy(alpha = 0.5f))
                }
            }
        }
    }
}

/**
 * Top alignment keeps the icon level with the title when the description wraps onto more lines.
 * The icon has no content description.
 */
@Composable
private fun GoldBenefitRow(icon: ImageVector, title: String, description: String) {
    Row(verticalAlignment = Alignment.Top) {
        Icon(icon, null, modifier = Modifier.size(20.dp), tint = GoldLight)
        Spacer(Modifier.width(10.dp))
        Column {
            Text(title, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(description, color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
        }
    }
}

/**
 * highlight switches between a solid gold style and a faint translucent style. It also affects the
 * tag text, the tag color and the text colors.
 */
@Composable
private fun GoldPlanCard(
    label: String,
    costCoins: Int,
    badge: String = "",
    highlight: Boolean,
    userCoins: Int,
    onClick: () -> Unit
) {
    // An equal balance counts as affordable. With 100 coins, a cost of 100 gives true and a cost
    // of 101 gives false. False disables the click and shows the red warning.
    val canAfford = userCoins >= costCoins
    // Two identical colors give a flat fill. It is still a Brush, so both branches can feed the
    // same background call.
    val bg = if (highlight) GoldGradient else Brush.horizontalGradient(listOf(Color.White.copy(alpha = 0.08f), Color.White.copy(alpha = 0.08f)))
    // This is applied after the background so the outline is drawn over the fill, inside the 14 dp
    // clip.
    val border = if (highlight) Modifier.border(2.dp, GoldLight, RoundedCornerShape(14.dp)) else Modifier.border(1.dp, Color.White.copy(alpha = 0.15f), RoundedCornerShape(14.dp))

    // When clickable is disabled the card is still drawn, but it ignores taps and shows no press
    // feedback.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(bg)
            .then(border)
            .clickable(enabled = canAfford, onClick = onClick)
            .padding(14.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                // An explicit badge comes first. Without one, a highlighted card gets "MAIS
                // POPULAR" and any other card gets no tag.
                val tagText = if (badge.isNotBlank()) badge else if (highlight) "MAIS POPULAR" else ""
                if (tagText.isNotBlank()) {
                    Surface(
                        shape = RoundedCornerShape(4.dp),
                        color = Color(if (highlight) 0xFFB8860B else 0xFFFFB300)
                    ) {
                        Text(tagText, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.ExtraBold)
                    }
                    Spacer(Modifier.height(4.dp))
                }
                // Dark text gives contrast on the gold background of a highlighted card. White is
                // used on the dark translucent cards.
                Text("Crushou Gold — $label", color = if (highlight) Color(0xFF1A1200) else Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text("🪙 $costCoins", color = if (highlight) Color(0xFF1A1200) else GoldLight, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
                // The warning appears under exactly the condition that disables the card's click.
                if (!canAfford) Text("Moedas insuficientes", color = Color.Red.copy(alpha = 0.8f), fontSize = 10.sp)
            }
        }
    }
}
