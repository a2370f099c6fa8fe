/*
 * Holds the chat list screen state in a Compose-observable holder and changes it from two sources:
 * page loads requested through a Pager, and socket events collected from ChatInteractor in init.
 * handleSocketEvent merges each response into the persistent chat list. Loaded pages are appended
 * and deduplicated, new messages and new chats move a chat to the top, and read receipts reset the
 * unread count. Reload requests are emitted on a shared flow, either by the screen or whenever the
 * subscription starts. clearAllChats swaps in a fresh pager under a mutex before emptying the
 * list.
 */
package bratano.isawyoumobile.android.screens.chatlist

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import bratano.isawyoumobile.android.core.BaseViewModel
import bratano.isawyoumobile.android.domain.metuser.AndroidChatModel
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.mappers.toAndroidChatModel
import bratano.isawyoumobile.domain.interactor.ChatInteractor
import bratano.isawyoumobile.domain.model.base.ResponseEvent
import bratano.isawyoumobile.domain.model.chat.ChatModel
import bratano.isawyoumobile.domain.model.chat.event.getchatslist.GetChatsListResponse
import bratano.isawyoumobile.domain.model.chat.event.newchat.NewChatResponse
import bratano.isawyoumobile.domain.model.message.event.messagereceived.MessageReceivedResponse
import bratano.isawyoumobile.domain.model.message.event.readmessage.ReadedMessageResponse
import bratano.isawyoumobile.domain.service.SubscriptionState
import bratano.isawyoumobile.presentation.paging.base.Pager
import bratano.isawyoumobile.presentation.paging.chatlist.ChatListLoadData
import bratano.isawyoumobile.presentation.paging.chatlist.ChatListLoadParamsKeyData
import bratano.isawyoumobile.presentation.paging.chatlist.ChatListPagingSource

class ChatListScreenViewModel(private val chatInteractor: ChatInteractor) :
    BaseViewModel<ChatListScreenUiState>() {

    private val uiStateHolder = mutableStateOf(ChatListScreenUiState())
    override var uiState: ChatListScreenUiState
        get() = uiStateHolder.value
        protected set(value) = run { uiStateHolder.value = value }

    /**
     * With replay = 1 and DROP_OLDEST, tryEmit never suspends or fails. A newer event replaces an
     * unconsumed one, and each new collector receives the last emitted event again.
     */
    internal val _uiEvent = MutableSharedFlow<ChatListScreenEvent>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    val uiEvent: SharedFlow<ChatListScreenEvent> = _uiEvent.asSharedFlow()

    private val mutexPager = Mutex()
    /**
     * clearAllChats replaces this under mutexPager, so later loads start again from
     * ChatListLoadData.initial().
     */
    internal var pager: Pager<Unit, ChatListLoadParamsKeyData, Unit> = getNewPager()

    private fun getNewPager(): Pager<Unit, ChatListLoadParamsKeyData, Unit> {
        return Pager(ChatListPagingSource(chatInteractor), ChatListLoadData.initial())
    }

    internal fun handleSocketEvent(event: ResponseEvent) {
        when (event) {
            is GetChatsListResponse -> {
                val list = event.data.chats.map(ChatModel::toAndroidChatModel)
                // Existing entries come first, so distinctBy keeps them over incoming duplicates.
                // Example: held [A@10:00] plus page [B@11:00, A@09:00] gives [A@10:00, B@11:00],
                // which is sorted to [B, A@10:00].
                uiState = uiState.copy(
                    chats = uiState.chats.plus(list)
                        .distinctBy(AndroidChatModel::id)
                        .sortedByDescending(AndroidChatModel::lastMessageDatetime)
                        .toPersistentList()
                )
            }

            is MessageReceivedResponse -> {
                val msgData = event.data
                val updatedList = uiState.chats.toMutableList()
                val foundIndex = uiState.chats.indexOfFirst { it.id == msgData.chatId }
                // A message for a chat not in the list is ignored.
                if (foundIndex == -1) return
                val foundChatEntity = updatedList[foundIndex]
                // A null unreadCount is shown as 0. lastMessageDatetime is not updated here.
                val updatedEntity = foundChatEntity.copy(
                    lastMessageText = msgData.text,
                    unreadMessagesCount = msgData.unreadCount ?: 0
                )
                // The chat is moved to the front without re-sorting the rest of the list.
                updatedList.removeAt(foundIndex)
                updatedList.add(0, updatedEntity)
                uiState = uiState.copy(
                    chats = updatedList.toPersistentList()
                )
            }

            is NewChatResponse -> {
                val newChatData = event.data
                val updatedList = uiState.chats.toMutableList()
                // Removing any entry with the same id first stops the new chat from appearing
                // twice.
                updatedList.removeIf { it.id == newChatData.dialogId }
                updatedList.add(0, newChatData.toAndroidChatModel())
                uiState = uiState.copy(
                    chats = updatedList.toPersistentList()
                )
            }

            is ReadedMessageResponse -> {
                val readMessageData = event.data
                val updatedList = uiState.chats.toMutableList()
                val foundEntity =
                    uiState.chats.find { it.id == readMessageData.dialogId } ?: return
                val foundEntityIndex = updatedList.indexOf(foundEntity)
                // A read receipt dated before the chat's last message is ignored, so newer unread
                // messages keep their count. Equal dates still reset the count.
                if (foundEntity.lastMessageDatetime > readMessageData.date) return
                updatedList[foundEntityIndex] = foundEntity.copy(
                    lastMessageDatetime = readMessageData.date,
                    unreadMessagesCount = 0
                )
                uiState = uiState.copy(
                    chats = updatedList.toPersistentList()
                )
            }
        }
    }

    fun clearAllChats() {
        viewModelScope.launch {
            // The lock keeps two concurrent clears from interleaving their pager swaps.
            mutexPager.withLock {
                pager = getNewPager()
            }
            // clear() on the persistent list returns a new empty list.
            uiState = uiState.copy(
                chats = uiState.chats.clear()
            )
        }
    }

    fun onLoadChats() {
        viewModelScope.launch {
            // The load state is Loading while the pager fetches the next page, then Idle.
            withLoadingState {
                pager.loadNext(Unit)
            }
        }
    }

    fun onReloadChats() {
        // Only emits an event; the collector of uiEvent performs the actual reload.
        _uiEvent.tryEmit(ReloadChatListEvent)
    }

    init {
        viewModelScope.launch {
            chatInteractor.events.collect { result ->
                if (result.isSuccess) {
                    handleSocketEvent(result.getOrNull()!!)
                }
            }
        }

        viewModelScope.launch {
            chatInteractor.subscriptionState.collect { socketState ->
                when (socketState) {
                    is SubscriptionState.Started -> {
                        // Each Started state, including after a resubscription, asks the screen to
                        // reload the list.
                        _uiEvent.tryEmit(ReloadChatListEvent)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * The load state is set on both sides of the block, so it stays Loading only while the block
     * runs.
     */
    override suspend fun withLoadingState(block: suspend () -> Unit) {
        uiState = uiState.copy(loadState = LoadState.Loading)
        block()
        uiState = uiState.copy(loadState = LoadState.Idle)
    }
}
