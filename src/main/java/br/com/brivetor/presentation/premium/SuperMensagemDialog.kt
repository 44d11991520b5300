/*
 * A dialog where the user writes a super message to targetUser and sees its cost next to the
 * current coin balance. The text lives only in this dialog's remembered state and is handed out
 * trimmed through onSend when the user confirms. The balance is passed in by the caller and only
 * colors the balance line; sending is gated on the text alone.
 */
package br.com.brivetor.presentation.premium

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.brivetor.domain.model.User

// Preço cobrado por UserRepositoryImpl.sendSuperMessage.
private const val SUPER_MESSAGE_COST = 20

/**
 * Compõe uma Super Mensagem: o texto chega antes do match e vale como Super Like. Mostra o custo e
 * o saldo; o envio fica desativado com o texto em branco. O saldo é conferido pelo repositório.
 */
@Composable
fun SuperMensagemDialog(
    targetUser: User,
    currentCoins: Int,
    onDismiss: () -> Unit,
    onSend: (String) -> Unit
) {
    // The text is remembered only while the dialog is in composition, so closing and reopening it
    // starts with an empty field.
    var text by remember { mutableStateOf("") }

    // onDismissRequest fires on a tap outside or on Back and runs the same onDismiss as Cancel,
    // discarding the text.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("💌 Super Mensagem para ${targetUser.name}", fontWeight = FontWeight.Bold) },
        text = {
            Column {
                Text("Sua mensagem aparece para ${targetUser.name} antes mesmo do match.", fontSize = 14.sp)
                Spacer(modifier = Modifier.height(12.dp))
                // maxLines 4 caps the visible height and scrolls longer text inside the field; it
                // does not limit the length.
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Mensagem") },
                    maxLines = 4,
                    shape = RoundedCornerShape(12.dp)
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text("Custo: $SUPER_MESSAGE_COST moedas", fontWeight = FontWeight.SemiBold, color = Color(0xFF0072FF))
                // The balance turns to the error color when it is below the cost: 19 coins shows
                // red, while 20 shows the normal color.
                Text(
                    "Seu saldo: $currentCoins moedas",
                    fontSize = 13.sp,
                    color = if (currentCoins >= SUPER_MESSAGE_COST) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.error
                )
            }
        },
        confirmButton = {
            Button(
                onClick = { onSend(text.trim()) },
                enabled = text.isNotBlank(),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0072FF))
            ) {
                Text("Enviar", fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancelar") }
        }
    )
}
