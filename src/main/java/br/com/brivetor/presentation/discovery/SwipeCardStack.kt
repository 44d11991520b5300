/*
 * Renders the first two users of the list as stacked cards and turns drags on the first one into
 * swipe actions. SwipeCardStack picks the cards, DraggableTopCard owns the offsets and gestures,
 * ProfileCard draws a user with optional scores, and EmptyDiscoveryState covers an empty list.
 * Swipes only report through onSwipe; the list belongs to the caller, so a card leaves only when
 * the caller drops it from users.
 */
package br.com.brivetor.presentation.discovery

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.brivetor.R
import br.com.brivetor.data.util.AstrologyCalculator
import br.com.brivetor.domain.model.SwipeAction
import br.com.brivetor.domain.model.User
import br.com.brivetor.presentation.theme.eloPurpleAccent
import br.com.brivetor.presentation.theme.eloRosePrimary
import coil.compose.AsyncImage
import kotlinx.coroutines.launch

/**
 * Pilha de cartões do feed: só o cartão do topo é arrastável; o seguinte aparece atrás dele.
 * Lista vazia mostra o estado vazio com o botão que gera perfis de teste.
 */
@Composable
fun SwipeCardStack(
    users: List<User>,
    currentUser: User?,
    onSwipe: (User, SwipeAction) -> Unit,
    onRecordProfileView: (String) -> Unit,
    onOpenSuperMessage: (User) -> Unit,
    onSeedFakeUsers: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Box draws later children on top, so the next card must be composed before the top card for
    // it to sit behind.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // An empty list shows only the empty state; a list of one shows the top card with nothing
        // behind it.
        if (users.isEmpty()) {
            EmptyDiscoveryState(onSeedFakeUsers = onSeedFakeUsers)
        } else {
            // The next card sits behind the top one, slightly smaller, and takes no input.
            users.getOrNull(1)?.let { next ->
                key(next.uid) {
                    // Passing null for onOpenSuperMessage is what hides the chat button on this
                    // card.
                    ProfileCard(
                        user = next,
                        currentUser = currentUser,
                        onOpenSuperMessage = null,
                        modifier = Modifier.graphicsLayer { scaleX = 0.95f; scaleY = 0.95f }
                    )
                }
            }
            // first() cannot throw here because the empty case is handled above.
            val top = users.first()
            // Keyed on the uid, so each new top card starts centred and records its view once.
            key(top.uid) {
                // Only this card gets swipe callbacks and records views.
                DraggableTopCard(
                    user = top,
                    currentUser = currentUser,
                    onSwipe = onSwipe,
                    onRecordProfileView = onRecordProfileView,
                    onOpenSuperMessage = onOpenSuperMessage
                )
            }
        }
    }
}

@Composable
private fun DraggableTopCard(
    user: User,
    currentUser: User?,
    onSwipe: (User, SwipeAction) -> Unit,
    onRecordProfileView: (String) -> Unit,
    onOpenSuperMessage: (User) -> Unit
) {
    // This scope is cancelled when the card leaves composition, which stops any animation still
    // running for it.
    val scope = rememberCoroutineScope()
    // Offsets are pixels applied only in graphicsLayer, so dragging moves and tilts the drawing
    // without changing layout.
    val offsetX = remember { Animatable(0f) }
    val offsetY = remember { Animatable(0f) }
    val density = LocalDensity.current
    // Horizontal drags follow the finger; vertical ones move a quarter of it (applyVerticalDrag).
    val horizontalThreshold = with(density) { 120.dp.toPx() }
    // Thresholds are converted to pixels in each composition; at density 3, 120 dp is 360 px and
    // 40 dp is 120 px.
    val upThreshold = with(density) { 40.dp.toPx() }

    // The card behind is never recorded; a user is recorded only once its card becomes the top
    // one.
    LaunchedEffect(user.uid) { onRecordProfileView(user.uid) }

    // If the view model refuses the swipe (captcha, like limit) the card is still on top and
    // comes back to the centre; otherwise it leaves the composition with its animations.
    val onSwiped: (SwipeDirection) -> Unit = { direction ->
        when (direction) {
            SwipeDirection.RIGHT -> onSwipe(user, SwipeAction.LIKE)
            SwipeDirection.LEFT -> onSwipe(user, SwipeAction.DISLIKE)
            // NONE reports nothing, but every direction still resets both offsets afterwards.
            SwipeDirection.NONE -> Unit
        }
        scope.resetBothOffsets(offsetX, offsetY)
    }

    // The testTag marks this card for UI tests that look for the draggable top card.
    ProfileCard(
        user = user,
        currentUser = currentUser,
        onOpenSuperMessage = { onOpenSuperMessage(user) },
        modifier = Modifier
            .testTag("swipe_card_top")
            .graphicsLayer {
                translationX = offsetX.value
                translationY = offsetY.value
                // Tilt grows with the horizontal offset: 120 px gives 2 degrees and -300 px gives
                // -5.
                rotationZ = offsetX.value / 60f
            }
            .pointerInput(user.uid) {
                // Keyed on the uid, so the detector restarts for a new user instead of keeping the
                // previous card's lambdas.
                detectDragGestures(
                    onDrag = { change, dragAmount ->
                        change.consume()
                        scope.launch {
                            // Each drag event launches its own coroutine, and consume() above
                            // keeps parents from also handling the gesture.
                            applyHorizontalDrag(offsetX, dragAmount)
                            applyVerticalDrag(offsetY, dragAmount)
                        }
                    },
                    onDragEnd = {
                        scope.launch {
                            // Horizontal is tested first, so a diagonal release past both
                            // thresholds counts as a like or dislike: offsetX 400 px with offsetY
                            // -200 px at density 3 is a like.
                            when {
                                offsetX.value > horizontalThreshold -> swipeOutRight(offsetX, onSwiped)
                                offsetX.value < -horizontalThreshold -> swipeOutLeft(offsetX, onSwiped)
                                // Negative Y is upward; a superlike calls onSwipe directly instead
                                // of going through onSwiped.
                                offsetY.value < -upThreshold -> {
                                    onSwipe(user, SwipeAction.SUPERLIKE)
                                    // Whether or not the caller accepts the superlike, the card
                                    // stays composed until users changes, so its offsets are
                                    // settled here.
                                    settleBothOffsets(offsetX, offsetY)
                                }
                                else -> returnCardToCenter(offsetX, offsetY)
                            }
                        }
                    },
                    onDragCancel = { scope.launch { returnCardToCenterQuickly(offsetX, offsetY) } }
                )
            }
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ProfileCard(
    user: User,
    currentUser: User?,
    onOpenSuperMessage: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    // Computed once per pair of uids rather than on every recomposition; when there is no current
    // user it is null, and so hidden below.
    val affinity = remember(user.uid, currentUser?.uid) { currentUser?.calculateAffinityWith(user) }
    // AstrologyCalculator scores at random, so the report is kept for this pair of signs.
    val astro = remember(user.uid, currentUser?.sign, user.sign) {
        // Both signs must be non-blank; otherwise astro is null and the astral line is left out.
        if (currentUser != null && currentUser.sign.isNotBlank() && user.sign.isNotBlank()) {
            AstrologyCalculator.calculateAffinity(currentUser.sign, user.sign)
        } else null
    }

    // The caller's modifier comes first, so its scale or drag transform applies to the whole card.
    Card(
        modifier = modifier.fillMaxSize(),
        shape = RoundedCornerShape(24.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Only the first photo is shown; with none, a tinted box shows the capitalised
            // initial, or "?" for an empty name.
            val photo = user.photoUrls.firstOrNull()
            if (photo != null) {
                AsyncImage(
                    model = photo,
                    contentDescription = "Foto de ${user.name}",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(
                    modifier = Modifier.fillMaxSize().background(eloPurpleAccent.copy(alpha = 0.85f)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(user.name.firstOrNull()?.uppercase() ?: "?", color = Color.White, fontSize = 96.sp, fontWeight = FontWeight.Bold)
                }
            }

            // Only the top card passes a callback, so the chat button appears on that card alone.
            if (onOpenSuperMessage != null) {
                IconButton(
                    onClick = onOpenSuperMessage,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(12.dp)
                        .clip(RoundedCornerShape(50))
                        .background(Color.White.copy(alpha = 0.85f))
                ) {
                    Icon(Icons.Default.Chat, contentDescription = "Enviar Super Mensagem", tint = Color(0xFF0072FF))
                }
            }

            // The gradient darkens from clear to 80% black under the text, so white type stays
            // readable over any photo.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f))))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Name and age always show; city, affinity, astral line, bio and interests each
                // appear only when present.
                Text("${user.name}, ${user.age}", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
                if (user.city.isNotBlank()) {
                    Text("📍 ${user.city}", color = Color.White.copy(alpha = 0.9f), fontSize = 14.sp)
                }
                affinity?.let {
                    Text("💞 $it% de afinidade", color = Color(0xFFFFD54F), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
                astro?.let {
                    Text("✨ ${it.sign1} + ${it.sign2}: ${it.percentage}% no astral", color = Color.White.copy(alpha = 0.9f), fontSize = 13.sp)
                }
                if (user.bio.isNotBlank()) {
                    // Bios longer than three lines are cut off.
                    Text(user.bio, color = Color.White, fontSize = 14.sp, maxLines = 3)
                }
                if (user.interests.isNotEmpty()) {
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // Every interest becomes a translucent pill, and FlowRow wraps them across
                        // as many rows as needed.
                        user.interests.forEach { interest ->
                            Surface(shape = RoundedCornerShape(12.dp), color = Color.White.copy(alpha = 0.2f)) {
                                Text(interest, color = Color.White, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp))
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun EmptyDiscoveryState(onSeedFakeUsers: () -> Unit) {
    // The stack's Box centres this column; all text is centred too, so wrapped lines line up.
    Column(
        modifier = Modifier.padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("🔍", fontSize = 48.sp)
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            stringResource(R.string.discovery_empty_title),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            stringResource(R.string.discovery_empty_desc),
            fontSize = 14.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(20.dp))
        // The button only calls onSeedFakeUsers; the list refills only when the caller supplies
        // new users.
        Button(
            onClick = onSeedFakeUsers,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = eloRosePrimary)
        ) {
            Text("Gerar 1000 perfis de teste", fontWeight = FontWeight.Bold)
        }
    }
}
