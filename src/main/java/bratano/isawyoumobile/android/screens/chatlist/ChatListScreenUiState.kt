/*
 * Holds the chat list screen's state as an immutable snapshot: the load status, the chats in a
 * persistent list, and a reconnectionHappened flag, which starts false with no chats.
 */
package bratano.isawyoumobile.android.screens.chatlist

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import bratano.isawyoumobile.android.core.UiState
import bratano.isawyoumobile.android.domain.metuser.AndroidChatModel
import bratano.isawyoumobile.android.util.LoadState

data class ChatListScreenUiState(
    override val loadState: LoadState = LoadState.Idle,
    val chats: PersistentList<AndroidChatModel> = persistentListOf(),
    val reconnectionHappened: Boolean = false,
) : UiState<LoadState>
