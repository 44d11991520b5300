/*
 * Shows the users who liked the current user in a two-column grid driven by LikesYouViewModel's
 * state, and uses PremiumViewModel to buy Gold. The same state controls the Gold purchase dialog,
 * the new-match dialog and whether each card is hidden. Gold status read from currentUser switches
 * each card's click between liking back and opening the purchase dialog. Purchase results come
 * back from PremiumViewModel and appear as toasts.
 */
package br.com.brivetor.presentation.likes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import br.com.brivetor.domain.model.User
import br.com.brivetor.presentation.components.BackTopBar
import br.com.brivetor.presentation.premium.EloGoldDialog
import br.com.brivetor.presentation.premium.PremiumViewModel
import br.com.brivetor.presentation.theme.eloGoldGradient
import br.com.brivetor.presentation.theme.eloRosePrimary
import coil.compose.AsyncImage

/**
 * Who liked me. A Gold user sees each liker and can like back; everyone else sees blurred cards
 * that open the Gold dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LikesYouScreen(
    onNavigateBack: () -> Unit,
    onNavigateToChat: (String, String) -> Unit,
    viewModel: LikesYouViewModel = hiltViewModel()
) {
    // collectAsState recomposes the screen on every new uiState emission, so each flag below is
    // read fresh.
    val uiState by viewModel.uiState.collectAsState()
    // Used only to activate Gold, as on the Discovery screen.
    val premiumViewModel: PremiumViewModel = hiltViewModel()
    val premiumState by premiumViewModel.uiState.collectAsState()
    val context = LocalContext.current
    // A missing current user compares as not true, so the screen behaves as non-Gold until the
    // user loads.
    val isGold = uiState.currentUser?.isGoldActive() == true

    // Unlike MessageToast, success wins here when both messages are set; keying on both reruns the
    // effect on any change.
    LaunchedEffect(premiumState.successMessage, premiumState.errorMessage) {
        (premiumState.successMessage ?: premiumState.errorMessage)?.let {
            android.widget.Toast.makeText(context, it, android.widget.Toast.LENGTH_LONG).show()
            // Clearing turns both keys to null, so an identical later message still changes them
            // and shows again.
            premiumViewModel.clearMessages()
        }
    }

    // Needs both the flag and a loaded current user; with the flag set but no user, nothing is
    // shown.
    if (uiState.showGoldDialog) {
        // onPurchase closes the dialog right after activateGold returns; any message it later sets
        // in premiumState is shown by the effect above.
        uiState.currentUser?.let { user ->
            EloGoldDialog(
                user = user,
                onDismiss = viewModel::dismissGoldDialog,
                onPurchase = { days, coins ->
                    premiumViewModel.activateGold(days, coins)
                    viewModel.dismissGoldDialog()
                }
            )
        }
    }

    // The match dialog shows whenever newMatch is set; a missing or blank other name falls back to
    // "Match" for the chat title.
    uiState.newMatch?.let { match ->
        val name = match.otherUser?.name?.takeIf { it.isNotBlank() } ?: "Match"
        // Enviar Mensagem calls dismissMatch before opening the chat with the match id and name;
        // Depois and outside taps only dismiss.
        AlertDialog(
            onDismissRequest = viewModel::dismissMatch,
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.dismissMatch()
                        onNavigateToChat(match.id, name)
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = eloRosePrimary)
                ) { Text("Enviar Mensagem 💬", fontWeight = FontWeight.Bold) }
            },
            dismissButton = { TextButton(onClick = viewModel::dismissMatch) { Text("Depois") } },
            title = { Text("✨ É um Match! ✨", fontWeight = FontWeight.ExtraBold) },
            text = { Text(uiState.message ?: "") }
        )
    }

    // BackTopBar supplies the title and back arrow; the Scaffold's padding is applied to the
    // content box.
    Scaffold(
        topBar = { BackTopBar("Curtiram Você ❤️", onNavigateBack) }
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // Loading wins over everything, then an empty list, then the grid.
            if (uiState.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = eloRosePrimary)
            } else if (uiState.likers.isEmpty()) {
                Column(
                    modifier = Modifier.align(Alignment.Center).padding(32.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("💌", fontSize = 48.sp)
                    Text("Ninguém curtiu você ainda", fontWeight = FontWeight.Bold, fontSize = 18.sp)
                    Text("Continue deslizando, seu crush pode estar chegando!", color = Color.Gray, textAlign = TextAlign.Center)
                }
            } else {
                // Two fixed columns split the width left after the 12 dp side padding and the 10
                // dp gap.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    if (!isGold) {
                        // maxLineSpan makes the banner fill the whole row instead of one column.
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            // The modifier draws the gold gradient behind a transparent container;
                            // the text counts likers, for example 7 people for seven entries.
                            Button(
                                onClick = viewModel::openGoldDialog,
                                modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
                                    .background(eloGoldGradient, RoundedCornerShape(12.dp)),
                                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                                shape = RoundedCornerShape(12.dp)
                            ) {
                                Text(
                                    "👑 ${uiState.likers.size} pessoas curtiram você. Seja Gold para ver!",
                                    color = Color(0xFF3E2723),
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                    // Keys are uids, which must be unique within likers, as lazy grid keys must
                    // be; they keep item state attached across updates.
                    items(uiState.likers, key = { it.uid }) { liker ->
                        LikerCard(
                            liker = liker,
                            hidden = !isGold,
                            onClick = if (isGold) ({ viewModel.matchWith(liker) }) else viewModel::openGoldDialog
                        )
                    }
                }
            }
        }
    }
}

/** A hidden card blurs the photo (or shows only "?") and hides the name. */
@Composable
private fun LikerCard(liker: User, hidden: Boolean, onClick: () -> Unit) {
    // aspectRatio 0.75 makes each card taller than it is wide: a 150 dp column gives a 200 dp
    // card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(0.75f)
            .clip(RoundedCornerShape(16.dp))
            .background(eloRosePrimary.copy(alpha = 0.15f))
            .clickable(onClick = onClick)
    ) {
        val photo = liker.photoUrls.firstOrNull()
        if (photo != null) {
            // A hidden card sets no content description, so accessibility services do not read the
            // liker's name.
            AsyncImage(
                model = photo,
                contentDescription = if (hidden) null else liker.name,
                modifier = Modifier.fillMaxSize().then(if (hidden) Modifier.blur(24.dp) else Modifier),
                contentScale = ContentScale.Crop
            )
        } else {
            // The elvis applies within the else branch: a hidden card always shows "?", and a
            // visible one shows the initial, or "?" for an empty name.
            Text(
                if (hidden) "?" else liker.name.firstOrNull()?.uppercase() ?: "?",
                modifier = Modifier.align(Alignment.Center),
                color = eloRosePrimary,
                fontSize = 48.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // A bottom strip with a gradient to 70% black gives the label contrast.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.7f))))
                .padding(10.dp)
        ) {
            // Hidden cards show only the Gold label instead of name and age.
            if (hidden) {
                Text("👑 Gold", color = Color(0xFFFFD54F), fontWeight = FontWeight.Bold)
            } else {
                Text("${liker.name}, ${liker.age}", color = Color.White, fontWeight = FontWeight.Bold)
                // The heart has no click of its own; tapping anywhere on the card calls onClick.
                Icon(
                    Icons.Default.Favorite,
                    contentDescription = "Curtir ${liker.name} de volta",
                    tint = eloRosePrimary,
                    modifier = Modifier.align(Alignment.CenterEnd)
                )
            }
        }
    }
}
