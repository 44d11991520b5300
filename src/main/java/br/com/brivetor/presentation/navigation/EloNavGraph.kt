/*
 * Wires every app route to its screen through one NavHostController, starting at a destination the
 * caller picks. Ordinary moves push a new entry and return with popBackStack, while entering or
 * leaving the signed-in area goes through replaceAll, which clears the whole back stack first. All
 * three entry points to a chat share the openChat lambda, and the Chat route takes matchId and
 * otherUserName as string arguments.
 */
package br.com.brivetor.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import br.com.brivetor.presentation.auth.CreateProfileScreen
import br.com.brivetor.presentation.auth.LoginScreen
import br.com.brivetor.presentation.chat.ChatScreen
import br.com.brivetor.presentation.discovery.DiscoveryScreen
import br.com.brivetor.presentation.likes.LikesYouScreen
import br.com.brivetor.presentation.matches.MatchesScreen
import br.com.brivetor.presentation.premium.RadarScreen
import br.com.brivetor.presentation.profile.EditProfileScreen
import br.com.brivetor.presentation.profile.ProfileScreen

/** The app's routes (Screen); after sign-in, sign-up or sign-out the screen left behind is not reachable by back. */
@Composable
fun EloNavGraph(navController: NavHostController, startDestination: String) {
    // This lambda is shared by Discovery, Matches and LikesYou, so every path into a chat builds
    // its route the same way through Screen.Chat.createRoute.
    val openChat: (String, String) -> Unit = { matchId, name ->
        navController.navigate(Screen.Chat.createRoute(matchId, name))
    }
    // popUpTo on the graph's id with inclusive set removes every entry, so the new route is left
    // alone on the stack and Back leaves the app instead of returning to login or the form.
    fun replaceAll(route: String) = navController.navigate(route) {
        popUpTo(navController.graph.id) { inclusive = true }
    }
    // startDestination comes from the caller, so whether the app opens on Login or elsewhere is
    // decided outside this graph.
    NavHost(navController = navController, startDestination = startDestination) {
        composable(Screen.Login.route) {
            LoginScreen(
                onNavigateToDiscovery = { replaceAll(Screen.Discovery.route) },
                onNavigateToCreateProfile = { replaceAll(Screen.CreateProfile.route) }
            )
        }
        composable(Screen.CreateProfile.route) {
            CreateProfileScreen(onProfileCreated = { replaceAll(Screen.Discovery.route) })
        }
        composable(Screen.Discovery.route) {
            DiscoveryScreen(
                onNavigateToMatches = { navController.navigate(Screen.Matches.route) },
                onNavigateToProfile = { navController.navigate(Screen.Profile.route) },
                onNavigateToLikesYou = { navController.navigate(Screen.LikesYou.route) },
                onNavigateToChat = openChat
            )
        }
        composable(Screen.Matches.route) {
            // Back pops only this entry, which returns to whatever pushed Matches, here Discovery.
            MatchesScreen(onNavigateBack = { navController.popBackStack() }, onNavigateToChat = openChat)
        }
        // The argument names declared here must match the keys read below. orEmpty turns a missing
        // argument into an empty string instead of null.
        composable(
            Screen.Chat.route,
            arguments = listOf(
                navArgument("matchId") { type = NavType.StringType },
                navArgument("otherUserName") { type = NavType.StringType }
            )
        ) { entry ->
            ChatScreen(
                matchId = entry.arguments?.getString("matchId").orEmpty(),
                otherUserName = entry.arguments?.getString("otherUserName").orEmpty(),
                onNavigateBack = { navController.popBackStack() }
            )
        }
        composable(Screen.LikesYou.route) {
            // LikesYou shares the same chat opener, so a chat started here returns to LikesYou
            // when the user goes back.
            LikesYouScreen(onNavigateBack = { navController.popBackStack() }, onNavigateToChat = openChat)
        }
        composable(Screen.Profile.route) {
            ProfileScreen(
                onNavigateBack = { navController.popBackStack() },
                onNavigateToEditProfile = { navController.navigate(Screen.EditProfile.route) },
                onNavigateToRadar = { navController.navigate(Screen.Radar.route) },
                onLoggedOut = { replaceAll(Screen.Login.route) }
            )
        }
        composable(Screen.EditProfile.route) {
            EditProfileScreen(onNavigateBack = { navController.popBackStack() })
        }
        composable(Screen.Radar.route) {
            RadarScreen(onNavigateBack = { navController.popBackStack() })
        }
    }
}
