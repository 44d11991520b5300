/*
 * Hosts the Compose UI: it turns on edge-to-edge drawing and applies the app theme, then builds
 * the navigation graph whose first screen depends on the injected auth repository's login state.
 */
package br.com.brivetor.presentation

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.navigation.compose.rememberNavController
import br.com.brivetor.domain.repository.AuthRepository
import br.com.brivetor.presentation.navigation.EloNavGraph
import br.com.brivetor.presentation.navigation.Screen
import br.com.brivetor.presentation.theme.EloTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt fills this in during super.onCreate; because it is lateinit, reading it before then
     * would throw.
     */
    @Inject
    lateinit var authRepository: AuthRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the content draws behind the system bars from the start.
        enableEdgeToEdge()
        setContent {
            EloTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // rememberNavController keeps the same controller across recompositions, so
                    // the back stack survives them.
                    val navController = rememberNavController()
                    // Logged-in users start at Discovery; anyone else starts at Login.
                    val startDestination = if (authRepository.isLoggedIn) {
                        Screen.Discovery.route
                    } else {
                        Screen.Login.route
                    }
                    EloNavGraph(
                        navController = navController,
                        startDestination = startDestination
                    )
                }
            }
        }
    }
}
