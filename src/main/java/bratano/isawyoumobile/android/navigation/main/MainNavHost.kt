/*
 * Builds the bottom-bar navigation graph. The chats container is the start destination, and the
 * own-profile graph is added next to it. That graph gets the same controller and the
 * profile-updated callback passed in by the caller.
 */
package bratano.isawyoumobile.android.navigation.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import bratano.isawyoumobile.android.navigation.ownprofile.ownProfileNavGraph

@Composable
fun MainNavHost(
    modifier: Modifier = Modifier,
    bottomBarNavController: NavHostController,
    onProfileUpdated: () -> Unit
){
    // Routes are the names of MainGraph entries, so the start destination must equal the chats
    // route registered below or the host has no valid start.
    NavHost(
        navController = bottomBarNavController,
        startDestination = MainGraph.ChatsContainer.name,
        modifier = modifier
    ) {
        //ChatsTabHost
        composable(route = MainGraph.ChatsContainer.name, content = MainNavHostLambdas.chatsContainerContent)

        // The caller's callback is handed on unchanged to the own-profile graph.
        ownProfileNavGraph(
            bottomBarNavController = bottomBarNavController,
            onProfileUpdated = onProfileUpdated
        )
    }
}
