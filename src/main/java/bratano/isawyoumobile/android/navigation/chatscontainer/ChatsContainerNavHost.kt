/*
 * Hosts all of the chats container's destinations on one controller, starting at whatever route
 * the caller passes. The chats tab and met graphs get the same controller, so their screens
 * navigate within this host. The stranger profile is reachable both by path and by deep link, and
 * it can open a chat. The contacts tab shows only placeholder text.
 */
package bratano.isawyoumobile.android.navigation.chatscontainer

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import bratano.isawyoumobile.android.navigation.chats.ChatGraph
import bratano.isawyoumobile.android.navigation.chats.chatNavGraph
import bratano.isawyoumobile.android.navigation.met.metNavGraph
import bratano.isawyoumobile.android.screens.strangerprofile.StrangerProfileScreen
import bratano.isawyoumobile.android.util.ext.navigateSingle
import bratano.isawyoumobile.util.UrlConfig
import bratano.isawyoumobile.android.util.USER_ID_NULL

@Composable
fun ChatsContainerNavHost(
    startDestination: String,
    chatsContainerNavController: NavHostController,
) {
    NavHost(
        navController = chatsContainerNavController,
        startDestination = startDestination,
    ) {
        chatNavGraph(
            chatsContainerNavController = chatsContainerNavController,
        )
        metNavGraph(
            chatsContainerNavController = chatsContainerNavController,
        )
        composable(
            route = ChatsContainerGraph.StrangerProfile.name,
            arguments = listOf(navArgument(ChatsContainerGraph.StrangerProfile.ArgNames.USER_ID_ARG.name) {
                type = NavType.IntType
                // An id-less deep link or path gets USER_ID_NULL instead of failing, so screens must
                // treat it as "no user".
                defaultValue = USER_ID_NULL
            }),
            deepLinks = listOf(navDeepLink {
                action = Intent.ACTION_VIEW
                // A VIEW intent whose URI is the base URL followed by v1/user/get/ and an id, such
                // as ending in v1/user/get/42, opens this profile with USER_ID_ARG = 42.
                uriPattern = UrlConfig.baseUrl + "v1/user/get/{${ChatsContainerGraph.StrangerProfile.ArgNames.USER_ID_ARG}}"
            })
        ) {
            // A missing id resolves to the declared default, so userId is either the parsed id or
            // USER_ID_NULL, and checkNotNull only guards against an absent arguments bundle.
            val userId = checkNotNull(it.arguments?.getInt(ChatsContainerGraph.StrangerProfile.ArgNames.USER_ID_ARG.name))

            // Remembered per controller, so the screen receives the same lambda across
            // recompositions. It opens a chat by user id alone, so buildPath's defaults give no
            // chat id and archived false.
            val navigateToChat =
                remember(chatsContainerNavController) {
                    { id: Int ->
                        chatsContainerNavController.navigateSingle(ChatGraph.Chat.buildPath(id))
                    }
                }

            StrangerProfileScreen(
                onOpenChatButtonClick = navigateToChat,
                userId = userId
            )
        }
        // The contacts tab is a centred placeholder text with no screen or arguments.
        composable(
            route = ChatsContainerGraph.ContactsTab.name,
            content = {
                Column (
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ){
                    Text(
                        text = "Contacts list",
                    )
                }
            },
        )
    }
}
