/*
 * Shows who visited the user's profile, but only while the current user's Gold is active; others
 * see an explanation and a button that opens the Gold purchase dialog. State comes from
 * PremiumViewModel. The viewer list is loaded by a LaunchedEffect keyed on the Gold flag, so
 * buying Gold in the dialog fills the list once the user in the state reports Gold as active.
 * Toast messages are cleared through the view model after they show.
 */
package br.com.brivetor.presentation.premium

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import br.com.brivetor.presentation.components.BackTopBar
import br.com.brivetor.presentation.components.MessageToast
import br.com.brivetor.presentation.theme.EloPrimary
import coil.compose.AsyncImage

/**
 * Radar: quem visitou meu perfil. Só membros Gold veem a lista; os demais veem o motivo e o
 * caminho para o Gold. Ao ativar o Gold a lista carrega sozinha.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RadarScreen(
    onNavigateBack: () -> Unit,
    viewModel: PremiumViewModel = hiltViewModel()
) {
    // With the by delegate, each read of uiState takes the current value, and the screen
    // recomposes on each emission.
    val uiState by viewModel.uiState.collectAsState()
    var showGoldDialog by remember { mutableStateOf(false) }
    val user = uiState.currentUser
    // A null user counts as not Gold, so nothing loads before the user is known.
    val isGold = user?.isGoldActive() == true

    // The effect restarts each time isGold changes. It loads on the first composition only if
    // already Gold and again on each change to true, while a change to false loads nothing.
    LaunchedEffect(isGold) {
        if (isGold) viewModel.loadRadarViewers()
    }
    // Success and error messages from loading or buying are shown here and cleared through
    // clearMessages.
    MessageToast(uiState.errorMessage, uiState.successMessage) { viewModel.clearMessages() }

    // The dialog needs a non-null user, so a tap made before the user loads leaves the flag set,
    // and the dialog appears as soon as the user arrives.
    if (showGoldDialog && user != null) {
        EloGoldDialog(
            user = user,
            plans = uiState.goldPlans,
            onDismiss = { showGoldDialog = false },
            onPurchase = { days, coins ->
                viewModel.activateGold(days, coins)
                showGoldDialog = false
            },
            viewModel = viewModel
        )
    }

    Scaffold(
        topBar = { BackTopBar("Radar de visitas", onNavigateBack) }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // The branches are checked in order: no user or loading, then not Gold, then no
            // viewers, then the list. A non-Gold user never sees viewers even if radarViewers
            // holds some.
            when {
                user == null || uiState.isLoading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = EloPrimary
                )
                !isGold -> Column(
                    modifier = Modifier.align(Alignment.Center).padding(32.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("👀", fontSize = 48.sp)
                    Spacer(Modifier.height(12.dp))
                    Text(
                        "O Radar mostra quem visitou seu perfil. Ele é exclusivo para membros Crushou Gold.",
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(16.dp))
                    Button(
                        onClick = { showGoldDialog = true },
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFFB300))
                    ) { Text("Seja Gold 👑", color = Color(0xFF3E2723), fontWeight = FontWeight.Bold) }
                }
                // Reached only by Gold users once loading is over, so this means no visits were
                // found, not that the feature is locked.
                uiState.radarViewers.isEmpty() -> Text(
                    "Ninguém visitou seu perfil ainda.",
                    modifier = Modifier.align(Alignment.Center)
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The key is each viewer's uid, which must be unique within the list for the
                    // lazy column.
                    items(uiState.radarViewers, key = { it.uid }) { viewer ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A viewer without photos passes a null model, so no picture loads in
                            // the 56dp circle.
                            AsyncImage(
                                model = viewer.photoUrls.firstOrNull(),
                                contentDescription = viewer.name,
                                modifier = Modifier.size(56.dp).clip(CircleShape),
                                contentScale = ContentScale.Crop
                            )
                            Spacer(Modifier.width(12.dp))
                            Column {
                                // Name and age are joined with a comma, for example "Ana, 27".
                                Text("${viewer.name}, ${viewer.age}", fontWeight = FontWeight.Bold)
                                // A blank city is left out entirely rather than shown as an empty
                                // gray line.
                                if (viewer.city.isNotBlank()) Text(viewer.city, color = Color.Gray, fontSize = 13.sp)
                            }
                        }
                    }
                }
            }
        }
    }
}
