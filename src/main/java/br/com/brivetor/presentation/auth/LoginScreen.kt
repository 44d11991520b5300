/*
 * Collects e-mail and password, starts e-mail sign-in, sign-up or the Google picker, and reacts to
 * AuthViewModel's state. The Google result comes back through an activity result launcher, which
 * turns the account's id token into a view model call or an error message. When uiState.nextScreen
 * gets a value, a LaunchedEffect calls the matching navigation callback.
 */
package br.com.brivetor.presentation.auth

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import br.com.brivetor.R
import br.com.brivetor.presentation.navigation.Screen
import br.com.brivetor.presentation.theme.EloPrimary
import br.com.brivetor.presentation.theme.eloPurpleAccent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

/**
 * E-mail sign-in and sign-up, and Google sign-in (an id token for default_web_client_id); once
 * AuthViewModel sets nextScreen the matching callback runs.
 */
@Composable
fun LoginScreen(
    onNavigateToDiscovery: () -> Unit,
    onNavigateToCreateProfile: () -> Unit,
    viewModel: AuthViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    // rememberSaveable keeps the typed e-mail and password across rotation and process recreation.
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    val context = LocalContext.current
    // Runs when the Google sign-in activity returns; the launcher is registered during
    // composition, before any click can launch it.
    val googleSignIn = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, and the catch
            // below turns it into an error message.
            val account = GoogleSignIn.getSignedInAccountFromIntent(result.data).getResult(ApiException::class.java)
            // The token is the one requested in the options built at the Google button.
            viewModel.signInWithGoogle(account.idToken!!)
        } catch (e: ApiException) {
            viewModel.onGoogleSignInFailed(e.message ?: "Erro ao entrar com Google")
        }
    }

    // Keyed on nextScreen, so each new value navigates once; null, the starting value, does
    // nothing.
    LaunchedEffect(uiState.nextScreen) {
        when (uiState.nextScreen) {
            Screen.Discovery -> onNavigateToDiscovery()
            Screen.CreateProfile -> onNavigateToCreateProfile()
            else -> Unit
        }
    }

    // The column scrolls, so fields and buttons stay reachable while the keyboard is open.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(stringResource(R.string.app_name), fontSize = 40.sp, fontWeight = FontWeight.ExtraBold, color = EloPrimary)
        Text(
            stringResource(R.string.app_tagline),
            fontSize = 14.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(32.dp))
        Text(stringResource(R.string.login_title), fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("E-mail") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            shape = RoundedCornerShape(12.dp)
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Senha") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            shape = RoundedCornerShape(12.dp)
        )
        // Shows the last error from sign-in, sign-up or the Google picker.
        uiState.error?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = MaterialTheme.colorScheme.error, fontSize = 14.sp, textAlign = TextAlign.Center)
        }
        Spacer(Modifier.height(24.dp))
        // While a request runs, the spinner replaces all three buttons, so this screen starts no
        // second attempt.
        if (uiState.isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(40.dp), color = EloPrimary)
        } else {
            // Sends the fields as typed, with no checks here before the repository call.
            Button(
                onClick = { viewModel.signIn(email, password) },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = EloPrimary)
            ) {
                Text("Entrar", fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(12.dp))
            // Uses the same fields, but a new account always leads to CreateProfile.
            OutlinedButton(
                onClick = { viewModel.signUp(email, password) },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(12.dp)
            ) {
                Text("Criar conta", fontWeight = FontWeight.Bold, color = eloPurpleAccent)
            }
            Spacer(Modifier.height(12.dp))
            // requestIdToken asks for a token issued for default_web_client_id, which
            // AuthRepositoryImpl turns into a Firebase Google credential. requestEmail adds the
            // account's e-mail. The picker's result arrives in googleSignIn above.
            OutlinedButton(
                onClick = {
                    val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(context.getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build()
                    googleSignIn.launch(GoogleSignIn.getClient(context, options).signInIntent)
                },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(12.dp)
            ) {
                Text("Entrar com Google", fontWeight = FontWeight.Bold)
            }
        }
    }
}
