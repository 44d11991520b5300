package br.com.brivetor.presentation.navigation

sealed class Screen(val route: String) {
    object Splash : Screen("splash")
    object Login : Screen("login")
    object CreateProfile : Screen("create_profile")
    object Discovery : Screen("discovery")
    object Matches : Screen("matches")
    object Chat : Screen("chat/{matchId}/{otherUserName}") {
        /**
         * Both values are inserted unescaped, so a slash in either adds a path segment and the
         * route stops matching the chat pattern.
         */
        fun createRoute(matchId: String, otherUserName: String) = "chat/$matchId/$otherUserName"
    }
    object Profile : Screen("profile")
    object EditProfile : Screen("edit_profile")
    object LikesYou : Screen("likes_you")
    object About : Screen("about")
    object TermsAndRules : Screen("terms_and_rules")
    object Radar : Screen("radar")
}
