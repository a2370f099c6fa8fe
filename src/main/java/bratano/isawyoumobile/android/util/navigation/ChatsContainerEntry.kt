/*
 * Gives a nullable back stack entry a distinct chats-container type.
 */
package bratano.isawyoumobile.android.util.navigation

import androidx.navigation.NavBackStackEntry

@JvmInline
internal value class ChatsContainerEntry(
    val value: NavBackStackEntry?
)
