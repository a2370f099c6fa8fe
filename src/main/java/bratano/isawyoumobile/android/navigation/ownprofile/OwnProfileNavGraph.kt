/*
 * Registers a nested graph under the own-profile container route that starts at the profile screen
 * and also holds the edit screen. Both destinations navigate through the bottom-bar controller
 * that is passed in. Saving a profile returns to the profile screen and then tells the caller.
 */
package bratano.isawyoumobile.android.navigation.ownprofile

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import bratano.isawyoumobile.android.eventbus.navigation.event.OpenTabOnHomeScreen
import bratano.isawyoumobile.android.navigation.chatscontainer.ChatsContainerGraph
import bratano.isawyoumobile.android.navigation.main.MainGraph
import bratano.isawyoumobile.android.screens.editprofile.EditProfileScreen
import bratano.isawyoumobile.android.screens.ownprofile.OwnProfileScreen
import bratano.isawyoumobile.android.util.ext.replace
import bratano.isawyoumobile.android.util.providedvalues.LocalNavigationEventBus

fun NavGraphBuilder.ownProfileNavGraph(
    bottomBarNavController: NavHostController,
    onProfileUpdated: () -> Unit,
) {
    navigation(
        startDestination = OwnProfileGraph.OwnProfile.name,
        route = MainGraph.OwnProfileContainer.name
    ) {
        composable(
            route = OwnProfileGraph.OwnProfile.name,
        ) {
            // Read here because a composition local can only be read during composition, not
            // inside the click lambdas below.
            val navigationEventBus = LocalNavigationEventBus.current

            // The nearby-users action switches the bottom bar to the chats container, then posts
            // an event asking for its met tab.
            OwnProfileScreen(
                onEditProfileButtonClick = {
                    bottomBarNavController.navigate(OwnProfileGraph.EditProfile.name) {
                        // Repeated taps on the edit button do not stack a second edit screen.
                        launchSingleTop = true
                    }
                },
                onNearbyUsersButtonClick = {
                    bottomBarNavController.replace(MainGraph.ChatsContainer.name)
                    navigationEventBus.sendEvent(OpenTabOnHomeScreen(ChatsContainerGraph.MetTab))
                }
            )
        }

        composable(
            route = OwnProfileGraph.EditProfile.name,
        ) {
            // Navigating up happens before the caller's callback runs.
            EditProfileScreen(
                onProfileUpdated = {
                    bottomBarNavController.navigateUp()
                    onProfileUpdated()
                },
            )
        }
    }
}
