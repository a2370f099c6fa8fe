package bratano.isawyoumobile.android.navigation.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import bratano.isawyoumobile.android.screens.chatscontainer.ChatsContainerScreen

@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsMainNavHostKt {
    /**
     * Content for the chats container destination; the back stack entry is ignored, so this screen
     * takes no route arguments.
     */
    internal var lambda_1: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ChatsContainerScreen()
    }
}
