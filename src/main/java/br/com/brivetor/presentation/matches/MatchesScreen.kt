/*
 * Shows the signed-in user's matches with the received super messages above them, all read from
 * MatchesViewModel's uiState. The screen reads one state snapshot per composition: while it is
 * loading only a spinner shows, and otherwise one LazyColumn holds an optional super-message
 * section, an empty-list placeholder and one row per match. A tap on a match row goes out through
 * onNavigateToChat with the match's id and the other user's name. UserAvatar is internal because
 * the super-message card in this package draws its sender the same way.
 */
package br.com.brivetor.presentation.matches

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import br.com.brivetor.domain.model.Match
import br.com.brivetor.presentation.components.BackTopBar
import br.com.brivetor.presentation.theme.eloRosePrimary
import coil.compose.AsyncImage

/**
 * The matches in the order MatchesViewModel gives them (newest activity first), under the received
 * super messages; a tap on a match opens its chat.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MatchesScreen(
    onNavigateBack: () -> Unit,
    onNavigateToChat: (matchId: String, otherUserName: String) -> Unit,
    viewModel: MatchesViewModel = hiltViewModel()
) {
    // collectAsState gives a State that follows the flow; reading value on the next line makes
    // this composable recompose whenever the view model emits a new state.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value

    // BackTopBar gets the title and the back callback, and the Scaffold's padding keeps the
    // content clear of that bar.
    Scaffold(
        topBar = { BackTopBar("Seus Matches 💘", onNavigateBack) }
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // The spinner replaces the whole list, super messages included, so nothing from an
            // earlier state shows while isLoading is true.
            if (state.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = eloRosePrimary)
            } else {
                // Every row lives in a single LazyColumn, so the super messages scroll away
                // together with the matches rather than staying fixed.
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    if (state.superMessages.isNotEmpty()) {
                        // SuperMessagesSection receives the State object rather than the snapshot,
                        // along with the view model and the chat callback, and it is added only
                        // when at least one super message exists.
                        item { SuperMessagesSection(uiState, viewModel, onNavigateToChat) }
                    }
                    // The placeholder depends only on matches, so with no matches but some super
                    // messages the user sees both the section and this message.
                    if (state.matches.isEmpty()) {
                        item {
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(32.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text("💔", fontSize = 48.sp)
                                Text("Nenhum match ainda", fontWeight = FontWeight.Bold, fontSize = 18.sp)
                                Text(
                                    "Continue curtindo perfis para encontrar alguém especial!",
                                    color = Color.Gray,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                    // With an empty list, the count passed below is 0 and this block adds no rows.
                    val matches = state.matches
                    // The key is built from each Match's id. Compose's lazy lists reject duplicate
                    // keys, so ids must be unique within matches.
                    @Suppress("UNCHECKED_CAST")
                    items(
                        count = matches.size,
                        key = ItemKeyFunction({ (it as Match).id }, matches) as (Int) -> Any,
                        contentType = ItemContentTypeFunction(DefaultContentType, matches)
                    ) { index ->
                        val match = matches[index]
                        // The click action is built from this match and the chat callback, so each
                        // row opens its own conversation.
                        MatchRow(match, onClick = OpenChatAction(match, onNavigateToChat))
                        // The start inset of 84dp equals 16dp row padding plus the 56dp avatar
                        // plus the 12dp spacer, so the divider begins under the text column and
                        // not under the photo.
                        HorizontalDivider(modifier = Modifier.padding(start = 84.dp))
                    }
                }
            }
        }
    }
}

/**
 * One tappable match row made of an avatar, the name and a second line that shows typing, the last
 * message or a greeting.
 */
@Composable
private fun MatchRow(match: Match, onClick: () -> Unit) {
    // A null other user or a blank name both fall back to "Match", and that label also feeds the
    // avatar's initial, which becomes "M".
    val name = match.otherUser?.name?.takeIf { it.isNotBlank() } ?: "Match"
    // The typing mark is shown only while the other user is the one typing.
    val otherTyping = match.isTyping && match.typingUid == match.otherUser?.uid
    // clickable comes before padding, so the whole padded row responds to a tap, not only the
    // text.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null other user or an empty photoUrls list both give null, which makes UserAvatar draw
        // the initial instead of an image.
        UserAvatar(photoUrl = match.otherUser?.photoUrls?.firstOrNull(), name = name, size = 56)
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) lets the text column take the rest of the width, so the ellipsis on a long
        // last message starts at the row's edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(name, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            // The branches are checked in order: the other user typing beats the last message, and
            // a blank last message shows the greeting.
            when {
                otherTyping -> Text("digitando...", color = eloRosePrimary, fontStyle = FontStyle.Italic, fontSize = 14.sp)
                match.lastMessage.isNotBlank() -> Text(
                    match.lastMessage,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                else -> Text("Diga olá! 👋", color = Color.Gray, fontSize = 14.sp)
            }
        }
    }
}

/** Round photo, or the name's initial on the theme's rose when there is no photo. */
@Composable
internal fun UserAvatar(photoUrl: String?, name: String, size: Int) {
    // Only a null URL takes the initial branch; any non-null string is handed to AsyncImage.
    if (photoUrl != null) {
        // ContentScale.Crop fills the square before clip(CircleShape) rounds it, so photos that
        // are not square are trimmed instead of letterboxed.
        AsyncImage(
            model = photoUrl,
            contentDescription = name,
            modifier = Modifier.size(size.dp).clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    } else {
        Box(
            modifier = Modifier.size(size.dp).clip(CircleShape).background(eloRosePrimary),
            contentAlignment = Alignment.Center
        ) {
            // The font size is a fixed share of the avatar size: 56 gives 22.4sp and 44 gives
            // 17.6sp. An empty name shows "?".
            Text(name.firstOrNull()?.uppercase() ?: "?", color = Color.White, fontSize = (size / 2.5).sp, fontWeight = FontWeight.Bold)
        }
    }
}
