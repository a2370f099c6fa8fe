/*
 * Holds the chats container destination's content as a lambda that draws ChatsContainerScreen
 * inside the navigation host's animated scope; module code may reassign it.
 */
package bratano.isawyoumobile.android.navigation.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import bratano.isawyoumobile.android.screens.chatscontainer.ChatsContainerScreen

object MainNavHostLambdas {
    internal var chatsContainerContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ChatsContainerScreen()
    }
}
