/*
 * Shows a modal dialog with two screens, switched by one nullable state: a list of built-in games,
 * and the canned questions of whichever game is picked. The game list is a fixed local value,
 * while only the selection is remembered. Tapping a question or the start button passes the text
 * to onSendQuestionToChat and then calls onDismiss, so the caller gets the text before the close
 * request. The back button only clears the selection. The close icon and the dialog's own dismiss
 * request go straight to onDismiss without sending anything.
 */
package br.com.brivetor.presentation.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * The caller decides what sending and closing mean. This composable only reports the chosen
 * question text and asks to be dismissed.
 */
@Composable
fun ChatArcadeDialog(
    onDismiss: () -> Unit,
    onSendQuestionToChat: (String) -> Unit
) {
    // The list is rebuilt on every recomposition, and its order is the display order. It holds
    // three games with three, two and two questions. Each question string already carries its
    // emoji prefix, so that text is sent as is.
    val games =
        listOf(
            ArcadeGame(
                id = "g1",
                title = "O que você prefere?",
                description = "Perguntas divertidas para escolher entre duas opções difíceis!",
                icon = "🤔",
                questions =
                    listOf(
                        "🎮 O que você prefere: Ficar 1 mês sem celular ou 1 mês sem praia/viajar?",
                        "🍕 O que você prefere: Comer pizza fria de manhã ou tomar café sem açúcar para sempre?",
                        "✈️ O que você prefere: Viajar o mundo sozinho com tudo pago ou viajar pra praia com seu match?",
                    ),
            ),
            ArcadeGame(
                id = "g2",
                title = "Duas Verdades e Uma Mentira",
                description = "Tente adivinhar qual é a mentira do seu match!",
                icon = "🕵️‍♂️",
                questions =
                    listOf(
                        "🕵️‍♂️ Desafio: Vou te mandar 3 frases sobre mim (2 verdades e 1 mentira). Adivinha qual é a mentira!",
                        "🎭 Jogo das 2 Verdades e 1 Mentira: Sua vez de adivinhar!",
                    ),
            ),
            ArcadeGame(
                id = "g3",
                title = "Quiz de Casal Fast",
                description = "Perguntas de afinidade e estilo de vida para o primeiro encontro.",
                icon = "🎯",
                questions =
                    listOf(
                        "🎯 Quiz do Encontro: Qual o seu lugar perfeito para um primeiro encontro: Bar com música ao vivo, café aconchegante ou cinema VIP?",
                        "🍷 Quiz do Encontro: Qual é o seu drink ou bebida favorita para comemorar um match?",
                    ),
            ),
        )

    // A null value means the game list is shown, and any game means its detail screen is shown.
    // Plain remember keeps this only while the dialog stays in composition, and it is not saved
    // across configuration changes.
    val selectedGame = remember { mutableStateOf<ArcadeGame?>(null) }

    // Dialog calls onDismissRequest for the system back press or a tap outside, and that goes to
    // the caller's onDismiss just like the close icon.
    Dialog(onDismissRequest = onDismiss) {
        // The card is capped at 75% of the available height, so long content scrolls inside the
        // lazy lists rather than growing the dialog.
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.75f)
                    .padding(8.dp),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        ) {
            Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // The header follows the selection. For example, picking g2 changes it from
                    // the arcade title to "🎮 Duas Verdades e Uma Mentira".
                    Text(
                        if (selectedGame.value == null) "🕹️ Arcade do Casal" else "🎮 ${selectedGame.value!!.title}",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black,
                    )
                    // This button appears only on the detail screen. Setting the state back to
                    // null returns to the list without dismissing the dialog.
                    if (selectedGame.value != null) {
                        TextButton(onClick = { selectedGame.value = null }) {
                            Text("Voltar")
                        }
                    }
                    // Closing from either screen skips sending, so no question reaches the chat.
                    Icon(
                        Icons.Default.Close,
                        "Fechar",
                        modifier = Modifier.size(20.dp).clickable { onDismiss() },
                    )
                }
                // The header and this spacer come first in the column, so the weighted detail
                // column below gets only the height left after them.
                Spacer(Modifier.height(16.dp))

                if (selectedGame.value == null) {
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Tapping a game card only stores it in the state. That triggers
                        // recomposition into the else branch, which shows the detail screen.
                        items(games) { game ->
                            Card(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .clickable {
                                            // Abre a visualização das perguntas do jogo escolhido
                                            selectedGame.value = game
                                        },
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
                            ) {
                                // The card body is delegated to GameCardContent, which receives
                                // the whole game.
                                GameCardContent(game)
                            }
                        }
                    }
                } else {
                    // Visualização detalhada do jogo escolhido
                    val game = selectedGame.value!!

                    // weight(1f) lets this column take exactly the remaining height of the outer
                    // column, which the nested weighted list below relies on.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // This heading is fixed text and is the same for every game.
                        Text(
                            text = "Perguntas prontas para enviar ao bate-papo do casal:",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.primary,
                        )
                        Spacer(Modifier.height(16.dp))

                        // Weighting the question list makes it shrink to the space left after the
                        // heading and before the button, so the start button stays on screen even
                        // with many questions.
                        LazyColumn(
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            modifier = Modifier.weight(1f),
                        ) {
                            // Each question gets its own card, and the string shown is exactly the
                            // string that is sent.
                            items(game.questions) { question ->
                                Card(
                                    modifier =
                                        Modifier
                                            .fillMaxWidth()
                                            .clickable {
                                                // Envia a pergunta selecionada direto para o chat
                                                onSendQuestionToChat(question)
                                                // onDismiss is called after onSendQuestionToChat, so
                                                // one tap both sends the question and closes the
                                                // dialog.
                                                onDismiss()
                                            },
                                    shape = RoundedCornerShape(12.dp),
                                    colors =
                                        CardDefaults.cardColors(
                                            containerColor = MaterialTheme.colorScheme.primaryContainer,
                                            contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                                        ),
                                ) {
                                    Row(
                                        modifier = Modifier.padding(12.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                    ) {
                                        // weight(1f) lets long questions wrap within the row,
                                        // leaving room for the send icon at the end.
                                        Text(
                                            text = question,
                                            fontSize = 13.sp,
                                            fontWeight = FontWeight.Medium,
                                            modifier = Modifier.weight(1f),
                                        )
                                        Icon(
                                            Icons.AutoMirrored.Filled.Send,
                                            "Enviar",
                                            modifier = Modifier.size(16.dp).padding(start = 8.dp),
                                        )
                                    }
                                }
                            }
                        }

                        Spacer(Modifier.height(12.dp))
                        // This button is a shortcut for sending the game's first question. For g3,
                        // it sends the "Qual o seu lugar perfeito…" question and then closes.
                        Button(
                            onClick = {
                                // Envia a primeira pergunta para dar o start no chat
                                if (game.questions.isNotEmpty()) {
                                    // Index 0 is read only after the isNotEmpty check. A game with
                                    // no questions just dismisses without sending anything.
                                    onSendQuestionToChat(game.questions[0])
                                }
                                onDismiss()
                            },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                        ) {
                            // Unlike a question card, this button needs no choice from the user,
                            // because the first question is always the one used.
                            Text("Iniciar Jogo no Chat")
                        }
                    }
                }
            }
        }
    }
}
