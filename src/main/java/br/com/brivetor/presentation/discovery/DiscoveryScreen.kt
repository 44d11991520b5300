/*
 * Builds the main discovery screen, which shows a swipeable card stack, an action button row, a
 * top bar and an ad banner, plus a set of dialogs. Each of these is driven by the one uiState that
 * DiscoveryViewModel exposes. User actions go up as calls on the view model. Its new state then
 * flows back down through collectAsState and decides which dialogs and which body branch appear. A
 * second view model, PremiumViewModel, is used only when a gold purchase is confirmed.
 * MatchCelebrationDialog adds a match popup with locally generated icebreaker suggestions, which
 * copy to the clipboard and lead into the chat.
 */
package br.com.brivetor.presentation.discovery

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import br.com.brivetor.domain.model.Match
import br.com.brivetor.domain.model.SwipeAction
import br.com.brivetor.domain.model.User
import br.com.brivetor.presentation.ads.AdBannerView
import br.com.brivetor.presentation.ads.AdManager
import br.com.brivetor.presentation.premium.EloGoldDialog
import br.com.brivetor.presentation.premium.PremiumViewModel
import br.com.brivetor.presentation.premium.SuperMensagemDialog
import br.com.brivetor.presentation.theme.eloPurpleAccent
import br.com.brivetor.presentation.theme.eloRosePrimary
import coil.compose.AsyncImage

/**
 * Screen entry point. It turns the whole DiscoveryViewModel state into UI and hands navigation out
 * through the four callbacks. The dialogs are declared before the Scaffold as independent ifs, so
 * any number of them can be visible at the same time if their flags overlap.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DiscoveryScreen(
    onNavigateToMatches: () -> Unit,
    onNavigateToProfile: () -> Unit,
    onNavigateToLikesYou: () -> Unit,
    onNavigateToChat: (String, String) -> Unit,
    viewModel: DiscoveryViewModel = hiltViewModel()
) {
    // Every emission of uiState recomposes this function, and each read of uiState below goes
    // through the State delegate. Because of that delegate, Kotlin cannot smart-cast its nullable
    // fields, so they are re-checked with ?. or ?: at each use.
    val uiState by viewModel.uiState.collectAsState()
    // This is a separate view model instance from the Hilt graph. Here it is only touched inside
    // the EloGoldDialog purchase callback.
    val premiumViewModel: PremiumViewModel = hiltViewModel() // Para gerenciar gold
    // The context is needed for SharedPreferences, Toasts and the Activity cast that the ad
    // manager requires.
    val context = androidx.compose.ui.platform.LocalContext.current

    // Keyed on Unit, so this runs once when the screen enters composition. It does not run again
    // on recomposition.
    LaunchedEffect(Unit) {
        // Reads the stored token from the private "elo_prefs" file. When no "fcm_token" entry
        // exists, getString returns null and updateFcmToken is never called.
        context.getSharedPreferences("elo_prefs", Context.MODE_PRIVATE).getString("fcm_token", null)
            ?.let(viewModel::updateFcmToken)
    }

    // The effect restarts only when the message value changes. An identical text emitted twice in
    // a row would not restart it unless the message was changed in between.
    LaunchedEffect(uiState.message) {
        // A null message shows nothing.
        uiState.message?.let {
            // A long Toast is shown first, then the message is cleared in the view model. If the
            // message stayed set, the same text could not trigger this effect again.
            android.widget.Toast.makeText(context, it, android.widget.Toast.LENGTH_LONG).show()
            // Called only after the Toast has been queued.
            viewModel.clearMessages()
        }
    }

    // Lógica de Captcha (Segurança)
    if (uiState.isCaptchaVisible) {
        // The view model's onCaptchaSolved is passed by reference, so solving the captcha goes
        // straight to the view model. Hiding the dialog depends on isCaptchaVisible changing
        // there.
        CaptchaDialog(onSolve = viewModel::onCaptchaSolved)
    }

    // Filtros Sheet
    if (uiState.isFilterSheetVisible) {
        // The sheet starts from the current filter in state. Applying hands the new filter to
        // applyFilter, and dismissing sends false to toggleFilterSheet.
        DiscoveryFilterSheet(
            initialFilter = uiState.filter,
            onApplyFilter = viewModel::applyFilter,
            onDismiss = { viewModel.toggleFilterSheet(false) }
        )
    }

    // Passaporte Dialog
    if (uiState.isPassportDialogVisible) {
        // The current city falls back to an empty string when there is no user or no passport
        // city. On selection the city is saved first and the dialog is closed second.
        PassportDialog(
            currentCity = uiState.currentUser?.passportCity ?: "",
            onDismiss = { viewModel.togglePassportDialog(false) },
            onCitySelected = { city ->
                viewModel.updatePassportCity(city)
                viewModel.togglePassportDialog(false)
            }
        )
    }

    // Match Dialog
    uiState.newMatch?.let { match ->
        MatchCelebrationDialog(
            match = match,
            currentUser = uiState.currentUser,
            onDismiss = viewModel::dismissMatchDialog,
            onSendMessage = {
                viewModel.dismissMatchDialog()
                onNavigateToChat(match.id, match.otherUser?.name?.takeIf { it.isNotBlank() } ?: "Match")
            }
        )
    }

    // SuperMensagem Dialog
    uiState.selectedUserForSuperMsg?.let { targetUser ->
        val coins = uiState.currentUser?.coins ?: 0
        // The coin balance falls back to 0 when currentUser is null. This composable does not
        // close the dialog on send; it only forwards the target user and the text to
        // sendSuperMessage.
        SuperMensagemDialog(
            targetUser = targetUser,
            currentCoins = coins,
            onDismiss = viewModel::dismissSuperMessage,
            onSend = { msg ->
                viewModel.sendSuperMessage(targetUser, msg)
            }
        )
    }

    // Promoção Elo Gold (Premium)
    if (uiState.showGoldPromo) {
        // The promo appears only while a current user exists, so showGoldPromo being true with a
        // null user shows nothing. On purchase, activateGold on the premium view model runs before
        // onGoldPurchased on the discovery view model.
        uiState.currentUser?.let { user ->
            EloGoldDialog(
                user = user,
                onDismiss = viewModel::dismissGoldPromo,
                onPurchase = { days, coins ->
                    premiumViewModel.activateGold(days, coins)
                    viewModel.onGoldPurchased(days)
                }
            )
        }
    }

    // Mensagem de sucesso ao ativar Gold
    uiState.goldSuccessMessage?.let { msg ->
        AlertDialog(
            onDismissRequest = viewModel::dismissGoldSuccess,
            confirmButton = {
                Button(
                    onClick = viewModel::dismissGoldSuccess,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFFB800))
                ) {
                    // Both this button and onDismissRequest call dismissGoldSuccess, so tapping
                    // outside and tapping the button behave the same.
                    Text("Exibir meu Ouro ✨", color = Color(0xFF3E2723), fontWeight = FontWeight.Bold)
                }
            },
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The emoji and the title sit in one vertically centered row, separated by an
                    // 8dp spacer.
                    Text("👑", fontSize = 24.sp)
                    Spacer(modifier = Modifier.width(8.dp))
                    // This is the header of the gold success dialog that goldSuccessMessage shows.
                    Text("Ouro Ativado!", fontWeight = FontWeight.ExtraBold, color = Color(0xFFF57C00))
                }
            },
            text = { Text(msg, fontSize = 14.sp) }
        )
    }

    // The top bar opens dialogs by setting flags through the view model, not by holding local
    // state. hasPassportActive is true only when passportCity is non-null and not blank, so a null
    // user or an empty city both give false.
    Scaffold(
        topBar = {
            EloTopBar(
                onProfileClick = onNavigateToProfile,
                onPassportClick = { viewModel.togglePassportDialog(true) },
                onLikesYouClick = onNavigateToLikesYou,
                onMatchesClick = onNavigateToMatches,
                onFilterClick = { viewModel.toggleFilterSheet(true) },
                onGoldClick = { viewModel.openGoldPromo() },
                currentUser = uiState.currentUser,
                hasPassportActive = uiState.currentUser?.passportCity?.isNotBlank() == true
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.TopStart
        ) {
            // The body has three exclusive branches checked in order: loading, then error, then
            // content. A loading state therefore hides any error that is set at the same time.
            if (uiState.isLoading) {
                // The spinner is centered in the Box, which itself defaults to top-start
                // alignment.
                androidx.compose.material3.CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = eloRosePrimary
                )
            } else if (uiState.error != null) {
                // The ?: "" is needed because uiState.error is read again through the State
                // delegate, so the non-null check above does not smart-cast it.
                Text(
                    text = uiState.error ?: "",
                    modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.error
                )
            } else {
                // The card stack takes all leftover height through weight(1f). The buttons and the
                // banner keep their natural height below it.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Swipes made on a card go to viewModel.onSwipe and then to
                    // AdManager.onUserSwiped. The AdManager call happens only when the context
                    // really is an Activity, and it passes whether the user has gold active.
                    // recordProfileView, openSuperMessage and seedFakeUsers are passed through
                    // unchanged.
                    SwipeCardStack(
                        users = uiState.users,
                        currentUser = uiState.currentUser,
                        onSwipe = { u, action ->
                            viewModel.onSwipe(u, action)
                            val act = context as? android.app.Activity
                            if (act != null) {
                                // The gold flag is read from the current state at swipe time. A
                                // null user counts as non-gold.
                                AdManager.onUserSwiped(act, uiState.currentUser?.isGoldActive() == true)
                            }
                        },
                        onRecordProfileView = viewModel::recordProfileView,
                        onOpenSuperMessage = viewModel::openSuperMessage,
                        onSeedFakeUsers = viewModel::seedFakeUsers,
                        modifier = Modifier.weight(1f).padding(horizontal = 12.dp, vertical = 6.dp)
                    )
                    // The button row is hidden when the user list is empty. Every button targets
                    // users.firstOrNull(), the head of the list. Their swipes call
                    // viewModel.onSwipe directly, without the AdManager call made in the stack's
                    // onSwipe.
                    if (uiState.users.isNotEmpty()) {
                        // Undo is enabled only while lastSwipedUser is non-null. Superboost does
                        // not depend on any card, so it calls activateSuperBoost with no argument.
                        SwipeActionButtons(
                            canUndo = uiState.lastSwipedUser != null,
                            onUndo = viewModel::undoLastSwipe,
                            onDislike = { uiState.users.firstOrNull()?.let { viewModel.onSwipe(it, SwipeAction.DISLIKE) } },
                            onSuperMessage = { uiState.users.firstOrNull()?.let { viewModel.openSuperMessage(it) } },
                            onSuperBoost = viewModel::activateSuperBoost,
                            onSuperLike = { uiState.users.firstOrNull()?.let { viewModel.onSwipe(it, SwipeAction.SUPERLIKE) } },
                            onLike = { uiState.users.firstOrNull()?.let { viewModel.onSwipe(it, SwipeAction.LIKE) } },
                            modifier = Modifier.padding(top = 4.dp, bottom = 8.dp)
                        )
                    }
                    
                    // Banner de anúncio na parte inferior
                    AdBannerView(
                        isGoldUser = uiState.currentUser?.isGoldActive() == true
                    )
                }
            }
        }
    }
}

/**
 * This is the top app bar. The navigation slot opens the profile and four actions sit on the
 * right. The title combines the app name with a gold badge whose style depends on whether the user
 * has gold active. With the defaults (no user, no gold callback), the bar still renders, showing
 * the offer badge, which then does nothing when tapped.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EloTopBar(
    onProfileClick: () -> Unit,
    onPassportClick: () -> Unit,
    onLikesYouClick: () -> Unit,
    onMatchesClick: () -> Unit,
    onFilterClick: () -> Unit,
    onGoldClick: () -> Unit = {},
    currentUser: User? = null,
    hasPassportActive: Boolean = false
) {
    // The container color follows the theme background, so the bar blends into the screen behind
    // it.
    TopAppBar(
        title = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // This is the fixed app title text next to the badge.
                Text(
                    "Crushou",
                    color = eloRosePrimary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 1.sp
                )
                
                // The 6dp gap separates the title from whichever badge is drawn next.
                Spacer(modifier = Modifier.width(6.dp))
                
                // Etiqueta visual "Ouro / Gold"
                if (currentUser?.isGoldActive() == true) {
                    // Badge dourado ativo (gradiente)
                    Surface(
                        modifier = Modifier.background(
                            br.com.brivetor.presentation.theme.eloGoldGradient,
                            shape = RoundedCornerShape(10.dp)
                        ).clickable(onClick = onGoldClick),
                        shape = RoundedCornerShape(10.dp),
                        color = Color.Transparent
                    ) {
                        // The padding sets the pill size around the crown and the label.
                        Row(
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // These emoji and label sizes are larger than in the offer badge, so
                            // the active state looks more prominent.
                            Text(text = "👑", fontSize = 13.sp)
                            // A 2dp gap separates the crown from the label.
                            Spacer(modifier = Modifier.width(2.dp))
                            // The white label sits over the gradient fill.
                            Text(
                                text = "Ouro",
                                color = Color.White,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.ExtraBold,
                                letterSpacing = 0.2.sp
                            )
                        }
                    }
                } else {
                    // Badge Dourado Suave (Offer)
                    Surface(
                        modifier = Modifier.clickable(onClick = onGoldClick),
                        shape = RoundedCornerShape(10.dp),
                        color = Color(0xFFFFF8E1), // Fundo pastel claro
                        border = BorderStroke(1.dp, Color(0xFFFFC107))
                    ) {
                        // The offer badge is smaller than the active one: 7dp and 2dp padding
                        // instead of 8dp and 3dp. It uses a pale fill with a thin amber border
                        // instead of the gradient, and tapping it opens the promo.
                        Row(
                            modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The 10sp crown and the 9sp label keep the offer pill compact.
                            Text(text = "👑", fontSize = 10.sp)
                            // A 2dp gap separates the crown from the label.
                            Spacer(modifier = Modifier.width(2.dp))
                            // The text "Gold" is shown only when the user does not have gold
                            // active.
                            Text(
                                text = "Gold",
                                color = Color(0xFFFF8F00),
                                fontSize = 9.sp,
                                fontWeight = FontWeight.ExtraBold
                            )
                        }
                    }
                }
            }
        },
        navigationIcon = {
            IconButton(onClick = onProfileClick) {
                // This icon opens the profile through onProfileClick.
                Icon(
                    Icons.Default.Person,
                    contentDescription = "Meu Perfil",
                    tint = eloPurpleAccent,
                    modifier = Modifier.size(26.dp)
                )
            }
        },
        actions = {
            IconButton(onClick = onPassportClick) {
                // The tint switches to the rose color only while a passport city is set, as
                // reported by hasPassportActive.
                Icon(
                    Icons.Default.Public,
                    contentDescription = "Passaporte",
                    tint = if (hasPassportActive) eloRosePrimary else eloPurpleAccent
                )
            }
            IconButton(onClick = onLikesYouClick) {
                // This action opens the list of people who liked the user.
                Icon(
                    Icons.Default.Diamond,
                    contentDescription = "Quem me curtiu",
                    tint = eloRosePrimary,
                    modifier = Modifier.size(26.dp)
                )
            }
            IconButton(onClick = onFilterClick) {
                // This action opens the filter sheet through onFilterClick.
                Icon(
                    Icons.Default.Tune,
                    contentDescription = "Filtros de Descoberta",
                    tint = eloPurpleAccent
                )
            }
            IconButton(onClick = onMatchesClick) {
                // This action navigates to the matches and conversations list.
                Icon(
                    Icons.Default.Chat,
                    contentDescription = "Minhas Conversas",
                    tint = eloRosePrimary,
                    modifier = Modifier.size(26.dp)
                )
            }
        },
        colors = androidx.compose.material3.TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.background
        )
    )
}

/**
 * Draws the row of six round action buttons, spread evenly across the width. All the logic lives
 * in the callbacks. The only check this composable makes is the canUndo guard on the first button.
 * onSuperMessage defaults to a no-op, so callers may leave it out.
 */
@Composable
fun SwipeActionButtons(
    canUndo: Boolean,
    onUndo: () -> Unit,
    onDislike: () -> Unit,
    onSuperMessage: () -> Unit = {},
    onSuperBoost: () -> Unit,
    onSuperLike: () -> Unit,
    onLike: () -> Unit,
    modifier: Modifier = Modifier
) {
    // SpaceEvenly spreads the six buttons regardless of their different sizes, which range from
    // 44dp to 54dp.
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Undo (devolver)
        FloatingActionButton(
            onClick = { if (canUndo) onUndo() },
            modifier = Modifier.size(44.dp),
            containerColor = if (canUndo) Color(0xFFFFF8E1) else MaterialTheme.colorScheme.surfaceVariant,
            contentColor = if (canUndo) Color(0xFFFFB800) else Color.LightGray,
            elevation = FloatingActionButtonDefaults.elevation(defaultElevation = if (canUndo) 4.dp else 0.dp)
        ) {
            // The undo button stays clickable even when disabled. Its onClick simply ignores taps
            // while canUndo is false, and the grey colors and zero elevation only signal that
            // state visually.
            Icon(Icons.Default.History, contentDescription = "Desfazer deslize")
        }

        // Dislike (X)
        FloatingActionButton(
            onClick = onDislike,
            modifier = Modifier.size(54.dp),
            containerColor = Color.White,
            contentColor = Color(0xFFFF1744),
            elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 6.dp)
        ) {
            // Dislike is one of the two largest buttons, at 54dp with a 30dp icon.
            Icon(Icons.Default.Close, contentDescription = "Não curtir", modifier = Modifier.size(30.dp))
        }

        // Super Mensagem (Azul)
        FloatingActionButton(
            onClick = onSuperMessage,
            modifier = Modifier.size(46.dp),
            containerColor = Color(0xFFE3F2FD), // Fundo azul bebê
            contentColor = Color(0xFF0072FF),
            elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 4.dp)
        ) {
            // The coin cost appears only in the accessibility description. No balance is checked
            // here; coins are handled wherever onSuperMessage leads.
            Icon(Icons.Default.Chat, contentDescription = "Super Mensagem (-20 moedas)", modifier = Modifier.size(22.dp))
        }

        // Superboost (Roxo)
        FloatingActionButton(
            onClick = onSuperBoost,
            modifier = Modifier.size(44.dp),
            containerColor = Color(0xFFF3E5F5), // Fundo lilás claro
            contentColor = Color(0xFF9C27B0),
            elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 4.dp)
        ) {
            // As with the super message button, the cost is in the description only, and
            // onSuperBoost is called unconditionally.
            Icon(Icons.Default.AutoAwesome, contentDescription = "Superboost (-50 moedas)", modifier = Modifier.size(22.dp))
        }

        // Superlike (Azul)
        FloatingActionButton(
            onClick = onSuperLike,
            modifier = Modifier.size(48.dp),
            containerColor = Color(0xFF2196F3),
            contentColor = Color.White,
            elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 6.dp)
        ) {
            // Superlike calls onSuperLike with no check, and the caller decides which user it
            // applies to.
            Icon(Icons.Default.Star, contentDescription = "Superlike", modifier = Modifier.size(28.dp))
        }

        // Like (Coração)
        FloatingActionButton(
            onClick = onLike,
            modifier = Modifier.size(54.dp),
            containerColor = Color(0xFF00E676),
            contentColor = Color.White,
            elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 6.dp)
        ) {
            // Like mirrors dislike in size so the two main actions frame the row.
            Icon(Icons.Default.Favorite, contentDescription = "Curtir", modifier = Modifier.size(30.dp))
        }
    }
}

/**
 * Shows the full-screen match celebration. It displays both users' avatars and up to several
 * locally generated icebreakers. onSendMessage is reached both from the main button and from
 * tapping any icebreaker, so the caller decides what sending means. In DiscoveryScreen that means
 * dismissing the match and opening the chat.
 */
@Composable
fun MatchCelebrationDialog(
    match: Match,
    currentUser: User?,
    onDismiss: () -> Unit,
    onSendMessage: () -> Unit
) {
    // The context supplies the clipboard service and the Toast used by the icebreaker cards.
    val context = androidx.compose.ui.platform.LocalContext.current
    // A match with no otherUser gets a placeholder user named "Match". This relies on User having
    // defaults for every other field, and it gives the initial "M" in the fallback avatar below.
    val partner = match.otherUser ?: User(name = "Match")
    
    // Geração de icebreakers no client-side
    val icebreakers = remember(match) {
        // The generator runs once per match value. Later changes to currentUser alone do not
        // regenerate the suggestions.
        br.com.brivetor.data.util.IcebreakerGenerator.generateIcebreakers(currentUser, partner)
    }

    // The platform Dialog dismisses through onDismissRequest on back press or an outside tap, the
    // same as the "Depois" button.
    androidx.compose.ui.window.Dialog(onDismissRequest = onDismiss) {
        // The dialog box is clipped to 28dp corners before the dark gradient is drawn, so the
        // background follows the rounded shape.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(28.dp))
                .background(
                    br.com.brivetor.presentation.theme.eloHeroDarkGradient
                )
                .padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            // Everything in the dialog is stacked and centered horizontally.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // This is the celebration heading at the top of the dialog.
                Text("✨ É um Match! ✨", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
                // An 8dp gap separates the heading from the subtitle.
                Spacer(modifier = Modifier.height(8.dp))
                // A blank partner name falls back to a generic phrase. The placeholder partner's
                // "Match" name is not blank, so it is shown as is.
                Text(
                    "Você e ${partner.name.ifBlank { "seu match" }} se curtiram!",
                    color = Color.White.copy(alpha = 0.8f),
                    textAlign = TextAlign.Center
                )

                // A 20dp gap sits before the avatar row.
                Spacer(modifier = Modifier.height(20.dp))

                // The row holds the current user's avatar, a heart, and the partner's avatar.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The current user's avatar appears only when they have at least one photo.
                    // Unlike the partner's, there is no initial fallback, so the row can show just
                    // the heart and the partner.
                    currentUser?.photoUrls?.firstOrNull()?.let { url ->
                        AsyncImage(
                            model = url,
                            contentDescription = null,
                            modifier = Modifier.size(76.dp).clip(CircleShape).border(2.dp, eloRosePrimary, CircleShape),
                            contentScale = ContentScale.Crop
                        )
                    }
                    // The heart always appears between the two avatar slots.
                    Text("❤️", fontSize = 28.sp)
                    // let returns the Unit from AsyncImage, which is non-null, so the ?: Box
                    // branch runs only when the partner has no photo at all.
                    partner.photoUrls.firstOrNull()?.let { url ->
                        AsyncImage(
                            model = url,
                            contentDescription = null,
                            modifier = Modifier.size(76.dp).clip(CircleShape).border(2.dp, eloRosePrimary, CircleShape),
                            contentScale = ContentScale.Crop
                        )
                    } ?: Box(
                        modifier = Modifier.size(76.dp).clip(CircleShape).background(eloRosePrimary),
                        contentAlignment = Alignment.Center
                    ) {
                        // Uses the first character of the name, uppercased; Char.uppercase returns
                        // a String. An empty name gives "?".
                        Text(partner.name.firstOrNull()?.uppercase() ?: "?", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                    }
                }

                // Icebreaker Cards
                if (icebreakers.isNotEmpty()) {
                    // The whole icebreaker section, including this spacer and the header, is
                    // skipped when the generator returns an empty list.
                    Spacer(modifier = Modifier.height(20.dp))
                    // This header introduces the list of icebreaker cards below.
                    Text("🧊 Sugestões de Quebra-Gelo:", color = Color(0xFFFFD54F), fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    // An 8dp gap separates the header from the first card.
                    Spacer(modifier = Modifier.height(8.dp))
                    // Each suggestion becomes a card. Tapping one copies its text, shows a Toast
                    // and then calls onSendMessage, so one tap both copies and leaves the dialog.
                    icebreakers.forEach { ice ->
                        Card(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable {
                                // The cast assumes the clipboard service is present, which it is
                                // on standard Android.
                                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                                // The suggestion is stored as plain text under the "Quebra-Gelo"
                                // label and replaces whatever was on the clipboard.
                                clipboard.setPrimaryClip(android.content.ClipData.newPlainText("Quebra-Gelo", ice))
                                // The short Toast tells the user to paste the text into the chat.
                                android.widget.Toast.makeText(context, "Copiado! Cole na conversa 💬", android.widget.Toast.LENGTH_SHORT).show()
                                // Navigation runs after the copy, so the text is already on the
                                // clipboard when the chat opens.
                                onSendMessage() // Navega para o chat para atender o match
                            },
                            shape = RoundedCornerShape(14.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.12f))
                        ) {
                            // The copy icon on the left tells the user that tapping copies the
                            // suggestion.
                            Row(
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // This icon is decorative and has no content description.
                                Icon(Icons.Default.ContentCopy, contentDescription = null, tint = Color(0xFFFFE082), modifier = Modifier.size(14.dp))
                                // An 8dp gap separates the icon from the suggestion text.
                                Spacer(modifier = Modifier.width(8.dp))
                                // The full suggestion text is shown in white at 13sp.
                                Text(ice, color = Color.White, fontSize = 13.sp)
                            }
                        }
                    }
                }

                // A 20dp gap separates the content from the action buttons.
                Spacer(modifier = Modifier.height(20.dp))
                // The gradient is painted by the background modifier, and the button container is
                // made Transparent so the gradient shows through. The same 12dp shape keeps the
                // two aligned.
                Button(
                    onClick = onSendMessage,
                    modifier = Modifier.fillMaxWidth().height(48.dp).background(br.com.brivetor.presentation.theme.eloPrimaryGradient, RoundedCornerShape(12.dp)),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    // The main action calls the same onSendMessage as the icebreaker cards, just
                    // without copying anything.
                    Text("Enviar Mensagem Agora 💬", fontWeight = FontWeight.Bold, color = Color.White)
                }
                // A small 6dp gap separates the primary button from the dismiss option.
                Spacer(modifier = Modifier.height(6.dp))
                // "Depois" only calls onDismiss and does not navigate anywhere.
                TextButton(onClick = onDismiss) {
                    // The dimmed white text makes this secondary option less prominent than the
                    // send button.
                    Text("Depois", color = Color.White.copy(alpha = 0.6f))
                }
            }
        }
    }
}
