/*
 * Bundles both container entries, which stack is active and the lifecycle state into one
 * comparable value.
 */
package bratano.isawyoumobile.android.util.navigation

import androidx.lifecycle.Lifecycle

internal data class NavigationStateSnapshot(
    val chatsEntry: ChatsContainerEntry,
    val mainEntry: MainContainerEntry,
    val isChatStackActive: Boolean,
    val lifecycleState: Lifecycle.State
)
