/*
 * Builds the nested graph behind the chats container's MetTab route, with the single start
 * destination "met" showing MetScreen. Its click callbacks navigate on the passed chats container
 * controller, so stranger profiles and chats open as destinations of that outer container.
 */
package bratano.isawyoumobile.android.navigation.met

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import bratano.isawyoumobile.android.navigation.Graph
import bratano.isawyoumobile.android.navigation.chats.ChatGraph
import bratano.isawyoumobile.android.navigation.chatscontainer.ChatsContainerGraph
import bratano.isawyoumobile.android.screens.met.MetScreen
import bratano.isawyoumobile.android.util.ext.navigateSingle

sealed class MetGraph(override val name: String) : Graph {

    data object Met : MetGraph("met")

}

fun NavGraphBuilder.metNavGraph(
    chatsContainerNavController: NavHostController
) {
    navigation(
        startDestination = MetGraph.Met.name,
        route = ChatsContainerGraph.MetTab.name,
    ) {
        composable(MetGraph.Met.name) {
            MetScreen(
                onProfileCardClick = {
                    chatsContainerNavController.navigateSingle(
                        ChatsContainerGraph.StrangerProfile.buildPath(it)
                    )
                },
                onChatClick = { chatsContainerNavController.navigate(ChatGraph.Chat.buildPath(it)) },
            )
        }
    }
}
