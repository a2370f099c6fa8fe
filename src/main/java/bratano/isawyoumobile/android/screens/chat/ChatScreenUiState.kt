/*
 * Holds the chat screen's state as an immutable snapshot: the load status, the chat, its messages
 * in a persistent list, and the message text.
 */
package bratano.isawyoumobile.android.screens.chat

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import bratano.isawyoumobile.android.core.UiState
import bratano.isawyoumobile.android.domain.chat.AndroidMessageModel
import bratano.isawyoumobile.android.domain.metuser.AndroidChatModel
import bratano.isawyoumobile.android.util.LoadState

/**
 * With every default, ChatScreenUiState() is idle, with an empty chat, no messages, an empty
 * message and needToUpdateUi true.
 */
data class ChatScreenUiState(
    override val loadState: LoadState = LoadState.Idle,
    val chat: AndroidChatModel = AndroidChatModel.empty(),
    val messages: PersistentList<AndroidMessageModel> = persistentListOf(),
    val message: String = "",
    val needToUpdateUi: Boolean = true,
) : UiState<LoadState>
