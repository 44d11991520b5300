/*
 * Renders the loaded user's profile as one scrolling column and sends each action to one of two
 * view models. ProfileViewModel handles photos, boost, privacy, settings, prompts, quiz, coin
 * purchases and account actions, and PremiumViewModel handles Gold plans, spotlight and premium
 * filters. Both uiState flows are collected as Compose state, so every value shown is re-read from
 * the current user on each recomposition. Editable drafts such as the partner name, prompt
 * answers, quiz picks and premium fields are keyed on the matching user field, so a new value from
 * the view model replaces the draft. Edits reach a view model only when a switch or save button
 * fires.
 */
package br.com.brivetor.presentation.profile

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import br.com.brivetor.domain.model.ProfilePrompt
import br.com.brivetor.domain.model.User
import br.com.brivetor.presentation.components.BackTopBar
import br.com.brivetor.presentation.components.MessageToast
import br.com.brivetor.presentation.premium.EloGoldDialog
import br.com.brivetor.presentation.premium.PremiumViewModel
import br.com.brivetor.presentation.theme.EloPrimary
import br.com.brivetor.presentation.theme.eloPurpleAccent
import coil.compose.AsyncImage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Perguntas do quiz de afinidade: as respostas são comparadas entre usuários no cálculo de afinidade.
private val QUIZ_QUESTIONS = listOf(
    "Programa ideal de sábado" to listOf("Balada", "Cinema", "Ficar em casa"),
    "Viagem dos sonhos" to listOf("Praia", "Montanha", "Cidade grande"),
    "Bichinho preferido" to listOf("Cachorro", "Gato", "Nenhum")
)

/**
 * Builds a new formatter on every call, so no SimpleDateFormat instance is shared between callers.
 * No time zone is set, so the result is in the device default zone.
 */
private fun formatDate(millis: Long): String =
    SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt", "BR")).format(Date(millis))

/**
 * Perfil do usuário: fotos, dados, moedas, Gold, destaques, privacidade, perguntas, quiz, pacotes
 * de moedas, filtros premium e conta. Mensagens dos dois view models aparecem uma vez como toast.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun ProfileScreen(
    onNavigateBack: () -> Unit,
    onNavigateToEditProfile: () -> Unit,
    onNavigateToRadar: () -> Unit,
    onLoggedOut: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel(),
    premiumViewModel: PremiumViewModel = hiltViewModel()
) {
    // Collecting both flows here recomposes the whole screen whenever either view model emits a
    // new state.
    val uiState by viewModel.uiState.collectAsState()
    val premiumState by premiumViewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Dialog flags live only in this composition and not in either view model, so they reset
    // whenever the screen leaves composition.
    var showGoldDialog by remember { mutableStateOf(false) }
    var showPurgeConfirm by remember { mutableStateOf(false) }

    // The system content picker calls back with null when the user backs out, and that case is
    // ignored without any message.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // Reads the whole picked file into memory. runCatching turns any exception from
            // opening or reading into null, and a resolver that returns no stream also yields
            // null.
            val bytes = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
            // uploadPhoto only ever receives a non-empty array; null or zero-length reads show the
            // error toast instead.
            if (bytes != null && bytes.isNotEmpty()) viewModel.uploadPhoto(bytes)
            else Toast.makeText(context, "Erro ao carregar foto", Toast.LENGTH_SHORT).show()
        }
    }

    // clearMessages is passed as the toast's callback, so each view model drops its message once
    // MessageToast is done with it.
    MessageToast(uiState.errorMessage, uiState.successMessage) { viewModel.clearMessages() }
    MessageToast(premiumState.errorMessage, premiumState.successMessage) { premiumViewModel.clearMessages() }
    // Keyed on loggedOut, so the effect reruns when the flag changes and navigates away only once
    // it becomes true.
    LaunchedEffect(uiState.loggedOut) {
        if (uiState.loggedOut) onLoggedOut()
    }

    if (showGoldDialog) {
        // The Gold dialog needs a loaded user; while user is null the flag can stay true and
        // nothing is drawn.
        uiState.user?.let { user ->
            EloGoldDialog(
                user = user,
                plans = premiumState.goldPlans,
                onDismiss = { showGoldDialog = false },
                onPurchase = { days, coins ->
                    premiumViewModel.activateGold(days, coins)
                    showGoldDialog = false
                },
                viewModel = premiumViewModel
            )
        }
    }

    // The purge runs only from this dialog's confirm button, which closes the dialog before
    // starting the purge.
    if (showPurgeConfirm) {
        AlertDialog(
            onDismissRequest = { showPurgeConfirm = false },
            title = { Text("Apagar tudo?") },
            text = { Text("Todos os cadastros, conversas e fotos serão apagados e você sairá da conta. Não há como desfazer.") },
            confirmButton = {
                TextButton(onClick = {
                    showPurgeConfirm = false
                    viewModel.purgeAllDataAndSignOut()
                }) { Text("Apagar", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = {
                TextButton(onClick = { showPurgeConfirm = false }) { Text("Cancelar") }
            }
        )
    }

    Scaffold(
        topBar = { BackTopBar("Meu perfil", onNavigateBack) }
    ) { padding ->
        val user = uiState.user
        // While no user is loaded, the body shows a spinner during loading and otherwise a
        // not-found message, and none of the sections below run with a null user.
        if (user == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                if (uiState.isLoading) CircularProgressIndicator(color = EloPrimary)
                else Text("Perfil não encontrado")
            }
            // Returns from the Scaffold content lambda only, not from ProfileScreen, so the
            // dialogs and effects above still apply.
            return@Scaffold
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            // Fotos
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each delete button passes the photo's URL, not its index, to deletePhoto; the
                // 1-based index is used only in accessibility labels.
                user.photoUrls.forEachIndexed { index, url ->
                    Box {
                        AsyncImage(
                            model = url,
                            contentDescription = "Foto ${index + 1}",
                            modifier = Modifier.size(100.dp).clip(RoundedCornerShape(12.dp)),
                            contentScale = ContentScale.Crop
                        )
                        IconButton(
                            onClick = { viewModel.deletePhoto(url) },
                            modifier = Modifier.align(Alignment.TopEnd).size(28.dp)
                        ) {
                            Icon(Icons.Default.Close, contentDescription = "Remover foto ${index + 1}", tint = Color.White)
                        }
                    }
                }
            }
            // Restricts the picker to image MIME types; the result arrives in the photoPicker
            // callback above.
            OutlinedButton(onClick = { photoPicker.launch("image/*") }, shape = RoundedCornerShape(12.dp)) {
                Text("Adicionar foto")
            }
            Spacer(Modifier.height(12.dp))

            // Dados
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${user.name}, ${user.age}", fontSize = 24.sp, fontWeight = FontWeight.Bold)
                if (user.isVerified) {
                    Spacer(Modifier.width(6.dp))
                    Icon(Icons.Default.Verified, contentDescription = "Perfil verificado", tint = Color(0xFF1E88E5))
                }
            }
            // A blank city or bio is hidden rather than shown as an empty line.
            if (user.city.isNotBlank()) Text("📍 ${user.city}", color = Color.Gray)
            if (user.bio.isNotBlank()) Text(user.bio, modifier = Modifier.padding(top = 4.dp))
            Spacer(Modifier.height(8.dp))
            Text("🪙 ${user.coins} moedas", fontWeight = FontWeight.Bold)
            // isGoldActive drives both this label and the button text below, and goldExpiresAt is
            // formatted only while Gold is active.
            if (user.isGoldActive()) {
                Text("👑 Crushou Gold ativo até ${formatDate(user.goldExpiresAt)}", color = Color(0xFFF57C00), fontWeight = FontWeight.Bold)
            } else {
                Text("Sem Crushou Gold", color = Color.Gray)
            }
            // The same button buys or extends Gold. It only opens the dialog, and the purchase is
            // made through activateGold with the days and coins picked there.
            Button(
                onClick = { showGoldDialog = true },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFFB300))
            ) { Text(if (user.isGoldActive()) "Estender Gold" else "Seja Gold", color = Color(0xFF3E2723)) }
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onNavigateToEditProfile, shape = RoundedCornerShape(12.dp)) { Text("Editar perfil") }
                OutlinedButton(onClick = onNavigateToRadar, shape = RoundedCornerShape(12.dp)) { Text("Radar de visitas") }
            }

            // Destaques
            SectionTitle("Destaques")
            // The verify button disappears once the user is marked verified.
            if (!user.isVerified) {
                OutlinedButton(onClick = viewModel::verifyProfile, shape = RoundedCornerShape(12.dp)) { Text("Verificar perfil") }
            }
            // Expiry lines appear only while the boost or spotlight is active, but the activation
            // buttons are always shown.
            if (user.hasActiveBoost()) Text("🚀 Boost ativo até ${formatDate(user.boostExpiresAt)}")
            // The labels state prices, but no amount is passed from here to activateBoost or
            // activateSpotlight.
            Button(
                onClick = viewModel::activateBoost,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = EloPrimary)
            ) { Text("Ativar Boost (50 moedas)") }
            if (user.hasActiveSpotlight()) Text("🌟 Spotlight ativo até ${formatDate(user.spotlightExpiresAt)}")
            // Spotlight goes through premiumViewModel, unlike boost, so its result messages appear
            // through the second toast.
            Button(
                onClick = premiumViewModel::activateSpotlight,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = eloPurpleAccent)
            ) { Text("Ativar Spotlight (30 moedas)") }

            // Privacidade e Rolê em Dupla
            SectionTitle("Privacidade")
            SwitchRow("Modo invisível", user.isInvisibleMode) { viewModel.setInvisibleMode(it) }
            // The draft is reset whenever the stored partner name changes; typing alone saves
            // nothing.
            var partnerName by remember(user.doubleDatePartnerName) { mutableStateOf(user.doubleDatePartnerName) }
            OutlinedTextField(
                value = partnerName,
                onValueChange = { partnerName = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Nome do parceiro(a) de rolê") },
                singleLine = true,
                shape = RoundedCornerShape(12.dp)
            )
            // The partner name is sent only when this switch is toggled, carrying whatever the
            // field holds at that moment.
            SwitchRow("Rolê em Dupla", user.isDoubleDateEnabled) { viewModel.setDoubleDate(it, partnerName) }

            // Configurações do app
            SectionTitle("Configurações")
            // Each settings switch sends all three flags, replacing only its own with the new
            // value and taking the other two from the current user.
            SwitchRow("Confirmação de leitura", user.readReceiptsEnabled) {
                viewModel.updateAppSettings(it, user.antiGhostingAlertsEnabled, user.notificationsEnabled)
            }
            SwitchRow("Alertas anti-ghosting", user.antiGhostingAlertsEnabled) {
                viewModel.updateAppSettings(user.readReceiptsEnabled, it, user.notificationsEnabled)
            }
            SwitchRow("Notificações", user.notificationsEnabled) {
                viewModel.updateAppSettings(user.readReceiptsEnabled, user.antiGhostingAlertsEnabled, it)
            }

            // Perguntas do perfil
            SectionTitle("Perguntas do perfil")
            // Snapshot map of answers keyed by question text; remember is keyed on user.prompts,
            // so a changed stored map replaces any unsaved edits.
            val answers = remember(user.prompts) { mutableStateMapOf<String, String>().apply { putAll(user.prompts) } }
            // Fields exist only for DEFAULT_QUESTIONS, but stored answers under other keys stay in
            // the map and are saved back with it.
            ProfilePrompt.DEFAULT_QUESTIONS.forEach { question ->
                OutlinedTextField(
                    value = answers[question] ?: "",
                    onValueChange = { answers[question] = it },
                    modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
                    label = { Text(question) },
                    shape = RoundedCornerShape(12.dp)
                )
            }
            // Blank answers are dropped before saving: a map with A as "x" and B as a single space
            // is sent with A alone.
            OutlinedButton(
                onClick = { viewModel.savePrompts(answers.filterValues { it.isNotBlank() }) },
                shape = RoundedCornerShape(12.dp)
            ) { Text("Salvar perguntas") }

            // Quiz de afinidade
            SectionTitle("Quiz de afinidade")
            // Quiz picks are a snapshot map reset whenever the stored quizAnswers change.
            val quiz = remember(user.quizAnswers) { mutableStateMapOf<String, String>().apply { putAll(user.quizAnswers) } }
            // Chips act as single choice per question: clicking one overwrites that question's
            // entry, and clicking the selected chip again leaves it selected.
            QUIZ_QUESTIONS.forEach { (question, options) ->
                Text(question, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    options.forEach { option ->
                        FilterChip(
                            selected = quiz[question] == option,
                            onClick = { quiz[question] = option },
                            label = { Text(option) }
                        )
                    }
                }
            }
            // toMap copies the snapshot into a plain map. Questions never answered are absent
            // rather than empty.
            OutlinedButton(onClick = { viewModel.saveQuizAnswers(quiz.toMap()) }, shape = RoundedCornerShape(12.dp)) {
                Text("Salvar quiz")
            }

            // Loja de moedas
            SectionTitle("Comprar moedas")
            // One row per package in the view model state; with an empty list only the section
            // title appears.
            uiState.coinPackages.forEach { pkg ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(pkg.name, fontWeight = FontWeight.Bold)
                        // The bonus suffix is added only when bonusCoins is positive.
                        val bonus = if (pkg.bonusCoins > 0) " (+${pkg.bonusCoins} bônus)" else ""
                        // The price has two decimals with pt-BR separators, so 9.9 is shown as
                        // 9,90.
                        Text("🪙 ${pkg.coins}$bonus · R$ ${String.format(Locale("pt", "BR"), "%.2f", pkg.priceBrl)}", fontSize = 13.sp)
                    }
                    // Passes pkg.totalCoins, the same figure shown on the button, rather than
                    // pkg.coins.
                    Button(
                        onClick = { viewModel.buyCoins(pkg.totalCoins) },
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = EloPrimary)
                    ) { Text("Comprar ${pkg.totalCoins}") }
                }
            }

            // Perfil e filtros premium
            PremiumFiltersSection(user) { fp, fe, fs, online, incognito, p, e, s ->
                premiumViewModel.savePremiumFilters(fp, fe, fs, online, incognito, p, e, s)
            }

            // Conta
            SectionTitle("Conta")
            // Account details come from uiState rather than the user object. Each line is hidden
            // when its text is blank, or, for the creation time, when it is not positive.
            if (uiState.userEmail.isNotBlank()) Text("E-mail: ${uiState.userEmail}")
            if (uiState.authProvider.isNotBlank()) Text("Login via: ${uiState.authProvider}")
            if (uiState.accountCreatedAt > 0L) Text("Conta criada em ${formatDate(uiState.accountCreatedAt)}")
            Spacer(Modifier.height(8.dp))
            // Signing out only calls the view model; navigating away happens in the loggedOut
            // effect above.
            OutlinedButton(onClick = viewModel::signOut, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
                Text("Sair da conta")
            }
            TextButton(onClick = { showPurgeConfirm = true }, modifier = Modifier.fillMaxWidth()) {
                Text("Apagar tudo e sair", color = MaterialTheme.colorScheme.error)
            }
        }
    }
}

/**
 * Holds profession, education, sign, the three filters and two switches as local drafts, each
 * reset when its user field changes. Nothing is sent until the save button, which passes all eight
 * values in a fixed order: the three filters, online-only, incognito, then profession, education
 * and sign. This order differs from the on-screen order, and the caller's lambda must use the same
 * positions.
 */
@Composable
private fun PremiumFiltersSection(
    user: User,
    onSave: (String, String, String, Boolean, Boolean, String, String, String) -> Unit
) {
    SectionTitle("Perfil e filtros premium")
    var profession by remember(user.profession) { mutableStateOf(user.profession) }
    var education by remember(user.education) { mutableStateOf(user.education) }
    var sign by remember(user.sign) { mutableStateOf(user.sign) }
    var filterProfession by remember(user.filterProfession) { mutableStateOf(user.filterProfession) }
    var filterEducation by remember(user.filterEducation) { mutableStateOf(user.filterEducation) }
    var filterSign by remember(user.filterSign) { mutableStateOf(user.filterSign) }
    var onlineOnly by remember(user.filterOnlineOnly) { mutableStateOf(user.filterOnlineOnly) }
    var incognito by remember(user.isIncognitoAdvanced) { mutableStateOf(user.isIncognitoAdvanced) }

    LabeledField("Profissão", profession) { profession = it }
    LabeledField("Escolaridade", education) { education = it }
    LabeledField("Signo", sign) { sign = it }
    // Without Gold the filter fields stay editable and can still be saved; only this note is
    // added.
    if (!user.isGoldActive()) Text("Os filtros abaixo valem para membros Crushou Gold.", fontSize = 12.sp, color = Color.Gray)
    LabeledField("Filtrar por profissão", filterProfession) { filterProfession = it }
    LabeledField("Filtrar por escolaridade", filterEducation) { filterEducation = it }
    LabeledField("Filtrar por signo", filterSign) { filterSign = it }
    SwitchRow("Somente online", onlineOnly) { onlineOnly = it }
    SwitchRow("Modo incógnito avançado", incognito) { incognito = it }
    OutlinedButton(
        onClick = { onSave(filterProfession, filterEducation, filterSign, onlineOnly, incognito, profession, education, sign) },
        shape = RoundedCornerShape(12.dp)
    ) { Text("Salvar filtros premium") }
}

/**
 * Divider, title and gap that open every section, so sections are spaced the same way.
 */
@Composable
private fun SectionTitle(title: String) {
    HorizontalDivider(Modifier.padding(vertical = 12.dp))
    Text(title, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = EloPrimary)
    Spacer(Modifier.height(6.dp))
}

/**
 * The whole row is the toggle target and carries Switch semantics. The Switch gets a null
 * onCheckedChange, so it only draws the state and a tap is handled once, by the row.
 */
@Composable
private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(value = checked, role = Role.Switch, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = null)
    }
}

/**
 * Single-line outlined field with a label, used for every text input in the premium section.
 */
@Composable
private fun LabeledField(label: String, value: String, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
        label = { Text(label) },
        singleLine = true,
        shape = RoundedCornerShape(12.dp)
    )
}
