/*
 * Defines every navigation destination as a singleton holding the route it is registered under;
 * only Chat takes arguments, as two path placeholders.
 */
package br.com.brivetor.presentation.navigation

sealed class Screen(val route: String) {
    object Splash : Screen("splash")
    object Login : Screen("login")
    object CreateProfile : Screen("create_profile")
    object Discovery : Screen("discovery")
    object Matches : Screen("matches")
    /**
     * The braced names are the arguments read back from the route, so callers should navigate with
     * createRoute rather than this pattern.
     */
    object Chat : Screen("chat/{matchId}/{otherUserName}") {
        /** Both values are encoded, so a slash in either stays inside its path segment. */
        fun createRoute(matchId: String, otherUserName: String) =
            "chat/${android.net.Uri.encode(matchId)}/${android.net.Uri.encode(otherUserName)}"
    }
    object Profile : Screen("profile")
    object EditProfile : Screen("edit_profile")
    object LikesYou : Screen("likes_you")
    object About : Screen("about")
    object TermsAndRules : Screen("terms_and_rules")
    object Radar : Screen("radar")
}
