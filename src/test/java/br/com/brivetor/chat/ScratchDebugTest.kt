package br.com.brivetor.chat

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import br.com.brivetor.presentation.chat.DatePlannerDialog
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class ScratchDebugTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun plainDialogTextField() {
        compose.setContent {
            androidx.compose.ui.window.Dialog(onDismissRequest = {}) {
                androidx.compose.material3.Card {
                    androidx.compose.material3.OutlinedTextField(value = "x", onValueChange = {})
                    androidx.compose.material3.Text("ok")
                }
            }
        }
        compose.onNodeWithText("ok").performClick()
    }

    @Test
    fun plainTextField() {
        compose.setContent {
                androidx.compose.material3.Card {
                    androidx.compose.material3.OutlinedTextField(value = "x", onValueChange = {})
                    androidx.compose.material3.Text("ok")
                }
        }
        compose.onNodeWithText("ok").performClick()
    }

    @Test
    fun dialogAlone() {
        compose.setContent { DatePlannerDialog(otherUserName = "Ana", onDismiss = {}, onSendInvite = { _, _, _, _ -> }) }
        compose.onNodeWithText("🍷 Bar").performClick()
    }
}
