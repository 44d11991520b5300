/*
 * Draws one received super message as a card with the sender's avatar, name and quoted text and a
 * button to accept it. The card holds no state and takes no decisions, because acting on the
 * accept button is left wholly to the caller's onAccept. It draws the avatar with UserAvatar from
 * the matches screen, so a sender without a photo gets the same initial circle as a match.
 */
package br.com.brivetor.presentation.matches

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.brivetor.domain.repository.SuperMessage

/** One received super message: sender and text, with an accept button that runs onAccept. */
@Composable
fun SuperMessageItem(msg: SuperMessage, onAccept: () -> Unit) {
    // A missing sender or a blank name both show "Alguém", and the avatar then shows "A".
    val senderName = msg.fromUser?.name?.takeIf { it.isNotBlank() } ?: "Alguém"
    // The fixed light container color sets these cards apart from the theme-colored match rows
    // under them.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFE3F2FD))
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The first photo, or null when fromUser is null or has no photos, decides between the
            // image and the initial circle.
            UserAvatar(photoUrl = msg.fromUser?.photoUrls?.firstOrNull(), name = senderName, size = 44)
            Spacer(modifier = Modifier.width(10.dp))
            // weight(1f) gives the text and the button all the width that the avatar and spacer
            // leave.
            Column(modifier = Modifier.weight(1f)) {
                Text(senderName, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                // The text is wrapped in literal quote marks and shown as is, so an empty text
                // shows as an empty pair of quotes.
                Text("\"${msg.text}\"", fontSize = 13.sp, color = Color(0xFF37474F))
                Spacer(modifier = Modifier.height(6.dp))
                // The button only forwards the tap, so accepting, any charge and any navigation to
                // chat all happen in the caller's onAccept.
                Button(
                    onClick = onAccept,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0))
                ) {
                    Text("Aceitar e conversar 💬", fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
