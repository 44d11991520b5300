/*
 * Holds the challenge in four remembered states: two operands, the typed text and a wrong flag.
 * Typing clears the flag; pressing Verificar either hands control to onSolve or rewrites all four
 * at once, and the dialog redraws from them.
 */
package br.com.brivetor.presentation.discovery

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.brivetor.presentation.theme.eloRosePrimary

/**
 * Verificação anti-bot: uma soma simples. Só a resposta certa chama onSolve; uma errada troca a
 * conta e mantém o bloqueio. Não fecha por toque fora nem pelo botão voltar.
 */
@Composable
fun CaptchaDialog(onSolve: () -> Unit) {
    // Operands are drawn from 1..9, so the sum is 2 to 18; because this uses remember rather than
    // rememberSaveable, a configuration change draws a new pair.
    var a by remember { mutableIntStateOf((1..9).random()) }
    var b by remember { mutableIntStateOf((1..9).random()) }
    var answer by remember { mutableStateOf("") }
    var wrong by remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = {},
        title = { Text("🛡️ Verificação de segurança", fontWeight = FontWeight.Bold) },
        text = {
            Column {
                Text("Você está deslizando rápido demais. Prove que não é um robô:", fontSize = 14.sp)
                Spacer(modifier = Modifier.height(12.dp))
                // Reads a and b, so it redraws whenever a miss replaces them.
                Text("Quanto é $a + $b?", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(8.dp))
                // The numeric keyboard is only a hint; pasted or typed text can still be
                // non-numeric, which the check below treats as wrong.
                OutlinedTextField(
                    value = answer,
                    onValueChange = { answer = it; wrong = false },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Resposta") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    shape = RoundedCornerShape(12.dp)
                )
                // Shown until the next keystroke, since onValueChange resets wrong.
                if (wrong) {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text("Resposta incorreta. Tente esta nova conta.", color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
                }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    if (answer.trim().toIntOrNull() == a + b) {
                        // The check trims before parsing: for 4 + 7, " 11 " passes, while "11a"
                        // parses to null and never matches a sum.
                        onSolve()
                    } else {
                        // Clearing answer also disables the button through isNotBlank, so the new
                        // question must be answered before another try.
                        wrong = true
                        answer = ""
                        a = (1..9).random()
                        b = (1..9).random()
                    }
                },
                enabled = answer.isNotBlank(),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = eloRosePrimary)
            ) {
                Text("Verificar", fontWeight = FontWeight.Bold)
            }
        }
    )
}
