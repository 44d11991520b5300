/*
 * Keeps an in-memory count of non-Gold swipes; only onUserSwiped changes it, and it starts at zero
 * in each process.
 */
package br.com.brivetor.presentation.ads

import android.app.Activity

/**
 * Stand-in for the ad network, which is not rebuilt here: no SDK, no network, no interstitials.
 * It only counts the swipes of non-Gold users (Gold users see no ads).
 */
object AdManager {
    var swipeCount: Int = 0
        private set

    fun onUserSwiped(activity: Activity, isGoldUser: Boolean) {
        if (!isGoldUser) swipeCount++
    }
}
