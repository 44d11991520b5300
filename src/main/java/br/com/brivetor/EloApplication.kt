/*
 * Application class whose dependency injection and app-wide component come from
 * Hilt_EloApplication.
 */
package br.com.brivetor

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class EloApplication : Hilt_EloApplication()
