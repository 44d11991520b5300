/*
 * Shows a dialog for planning a meeting with another user. It holds the chosen category, place and
 * invite message as Compose state and builds a fixed list of place suggestions for the current
 * category. It passes all three states and both callbacks to DatePlannerCardContent, which can
 * read and write them. When the category changes, the list is rebuilt, and an effect resets the
 * place to the first suggestion and rewrites the message.
 */
package br.com.brivetor.presentation.chat

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * The other user's name goes into every message text; onSendInvite and onDismiss are passed on
 * unchanged to the card content.
 */
@Composable
fun DatePlannerDialog(
    otherUserName: String,
    currentUserCity: String = "",
    onDismiss: () -> Unit,
    onSendInvite: (placeName: String, placeAddress: String, placeType: String, customMessage: String) -> Unit
) {
    // The default "Cafeteria" matches a named branch of the catalog below, so the café list is
    // shown first.
    val selectedCategoryState = remember { mutableStateOf("Cafeteria") }
    val selectedCategory by selectedCategoryState
    // This text is replaced right away, because the LaunchedEffect below also runs once at start
    // and writes the Cafeteria message.
    val customInviteMessageState = remember { mutableStateOf("Oi $otherUserName! Que tal a gente se encontrar para um café descontraído?") }
    var customInviteMessage by customInviteMessageState

    // Suggestion catalog for the selected category
    val suggestionsMap = remember(selectedCategory, currentUserCity) {
        // A blank or whitespace-only city becomes "Centro", so with city "" the first café address
        // reads "Rua das Flores, 140 - Centro".
        val city = currentUserCity.ifBlank { "Centro" }
        // Any category other than the three named strings falls to the dessert list, so every
        // branch gives a non-empty list and first() cannot throw.
        when (selectedCategory) {
            "Cafeteria" -> listOf(
                DatePlaceSuggestion("c1", "Café & Afeto", "Cafeteria Charmosa", "☕", "Rua das Flores, 140 - $city", "Ambiente acolhedor, mesinhas externas e café especial", "~3.5 km (ponto médio)"),
                DatePlaceSuggestion("c2", "Bistrô Grão Nobre", "Cafeteria Charmosa", "🥐", "Av. Central, 820 - $city", "Perfeito para uma conversa calma sem barulho", "~4.0 km (acesso fácil)"),
                DatePlaceSuggestion("c3", "Artisan Bakery & Coffee", "Cafeteria Charmosa", "🫖", "Praça dos Girassóis, 55 - $city", "Doces artesanais e clima moderno", "~2.8 km")
            )
            "Parque" -> listOf(
                DatePlaceSuggestion("p1", "Parque das Águas", "Parque & Natureza", "🌳", "Av. do Lago Verde, s/n", "Caminhada tranquila ao entardecer e pôr do sol", "~3.8 km"),
                DatePlaceSuggestion("p2", "Jardim Botânico Municipal", "Parque & Natureza", "🌺", "Entrada Principal pelo Portão 2", "Sombra, natureza e quiosque de água de coco", "~4.5 km")
            )
            "Barzinho" -> listOf(
                DatePlaceSuggestion("b1", "Skyline Lounge Bar", "Bar & Coquetelaria", "🍷", "Rua do Comércio, 310 - Cobertura", "Vista panorâmica, drinks autorais e iluminação baixa", "~4.2 km"),
                DatePlaceSuggestion("b2", "Boteco da Vila", "Bar & Coquetelaria", "🍺", "Alameda dos Baristas, 92 - $city", "Descontraído, petiscos deliciosos e chopp artesanal", "~3.0 km"),
                DatePlaceSuggestion("b3", "Vinhedo Wine Bar", "Bar & Coquetelaria", "🥂", "Travessa Bela Vista, 18", "Intimista, cartas de vinhos e tábuas de queijos", "~5.1 km")
            )
            else -> listOf( // Sorveteria & Doces
                DatePlaceSuggestion("s1", "Gelateria & Dolce Vita", "Sorveteria Artesanal", "🍦", "Rua Augusta, 450 - $city", "Sorvetes italianos artesanais e clima alegre", "~2.5 km"),
                DatePlaceSuggestion("s2", "Churros Gourmet & Açaí", "Sobremesas & Doces", "🍓", "Boulevard Gastronômico, Loja 12", "Encontro rápido, doce e sem pressão", "~3.1 km")
            )
        }
    }

    // This is not keyed on the category, so the value is kept across recompositions; only the
    // effect below moves it to the new list.
    val selectedPlaceState = remember { mutableStateOf(suggestionsMap.first()) }
    var selectedPlace by selectedPlaceState

    // The effect is keyed on the category alone, so a change of city rebuilds the suggestions but
    // leaves the chosen place and message as they were.
    LaunchedEffect(selectedCategory) {
        // This overwrites the user's earlier pick; after switching to "Parque", the place becomes
        // "Parque das Águas".
        selectedPlace = suggestionsMap.first()
        // Any edited message is replaced; for "Barzinho" it becomes "Oi <name>! Topa um drink
        // descontraído no Skyline Lounge Bar?".
        customInviteMessage = when (selectedCategory) {
            "Cafeteria" -> "Oi $otherUserName! O que acha de tomar um café no ${suggestionsMap.first().name} essa semana?"
            "Barzinho" -> "Oi $otherUserName! Topa um drink descontraído no ${suggestionsMap.first().name}?"
            "Parque" -> "Oi $otherUserName! Que tal um passeio ao ar livre no ${suggestionsMap.first().name}?"
            else -> "Oi $otherUserName! Bora comer uma sobremesa no ${suggestionsMap.first().name}?"
        }
    }

    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.9f)
                .padding(vertical = 12.dp),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            // The state holders themselves are passed, not their values, so changes the card
            // content makes recompose this function.
            DatePlannerCardContent(
                suggestions = suggestionsMap,
                otherUserName = otherUserName,
                onSendInvite = onSendInvite,
                onDismiss = onDismiss,
                selectedCategory = selectedCategoryState,
                selectedPlace = selectedPlaceState,
                customInviteMessage = customInviteMessageState
            )
        }
    }
}
