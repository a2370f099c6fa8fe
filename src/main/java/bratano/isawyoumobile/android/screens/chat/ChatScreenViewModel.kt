/*
 * Holds the state of one chat screen and keeps it in step with the event stream from
 * ChatInteractor. Screen calls set the companion and chat id, load message pages through a Pager
 * guarded by a mutex, and send messages, read receipts and presence data. Incoming events are then
 * merged into the message list, the companion's last-online time and the read marks. The message
 * list is kept newest first, so new items go in at index 0. Each reassignment of uiState replaces
 * a Compose state value, which the UI observes.
 */
package bratano.isawyoumobile.android.screens.chat

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Date
import bratano.isawyoumobile.android.core.BaseViewModel
import bratano.isawyoumobile.android.domain.chat.AndroidMessageModel
import bratano.isawyoumobile.android.domain.metuser.AndroidChatModel
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.TimeUtil
import bratano.isawyoumobile.android.util.components.FormatUtil
import bratano.isawyoumobile.android.util.mappers.toAndroidMessageModel
import bratano.isawyoumobile.domain.interactor.ChatInteractor
import bratano.isawyoumobile.domain.interactor.UserInteractor
import bratano.isawyoumobile.domain.model.base.ResponseEvent
import bratano.isawyoumobile.domain.model.chat.event.shouldsendchatdata.ShouldSendChatData
import bratano.isawyoumobile.domain.model.message.event.getmessages.GetMessagesListResponse
import bratano.isawyoumobile.domain.model.message.event.messagereceived.MessageReceivedResponse
import bratano.isawyoumobile.domain.model.message.event.readmessage.ReadedMessageRequestData
import bratano.isawyoumobile.domain.model.message.event.readmessage.ReadedMessageResponse
import bratano.isawyoumobile.domain.model.message.event.sendmessage.SendMessageRequestData
import bratano.isawyoumobile.domain.model.message.event.sendmessage.SendMessageResponse
import bratano.isawyoumobile.domain.model.response.onSuccess
import bratano.isawyoumobile.domain.oninestatus.OnlineStatusResponse
import bratano.isawyoumobile.domain.service.SubscriptionState
import bratano.isawyoumobile.presentation.paging.base.Pager
import bratano.isawyoumobile.presentation.paging.chat.MessagesLoadData
import bratano.isawyoumobile.presentation.paging.chat.MessagesLoadParameters
import bratano.isawyoumobile.presentation.paging.chat.MessagesLoadParamsKeyData
import bratano.isawyoumobile.presentation.paging.chat.MessagesPagingSource

class ChatScreenViewModel(
    private val chatInteractor: ChatInteractor,
    private val userInteractor: UserInteractor
) : BaseViewModel<ChatScreenUiState>() {

    /**
     * There is no backing field here. Every read and write goes through uiStateHolder, so
     * composables reading uiState recompose on each copy.
     */
    override var uiState: ChatScreenUiState
        get() = uiStateHolder.value
        protected set(value) {
            uiStateHolder.value = value
        }

    private val uiStateHolder = mutableStateOf(ChatScreenUiState())

    /**
     * getChatDetails sets both of these. chatId is also replaced when a SendMessageResponse
     * arrives, so a chat without an id takes the server's dialog id after the first send.
     */
    private var companionId: Int? = null
    private var chatId: String? = null
    /**
     * Serialises swapping the pager with loadNext calls, so a page load never runs against a pager
     * that is being replaced.
     */
    private val mutexPager = Mutex()

    private var pager = getNewPager()

    /**
     * Each new pager starts from MessagesLoadData.initial(), so paging starts over from the first
     * page.
     */
    private fun getNewPager(): Pager<Unit, MessagesLoadParamsKeyData, MessagesLoadParameters> = Pager(
        MessagesPagingSource(
            chatInteractor
        ),
        MessagesLoadData.initial()
    )

    init {
        viewModelScope.launch {
            chatInteractor.events.collect {
                // Failed results are dropped. The non-null assertion holds only because isSuccess
                // is checked first.
                if (it.isSuccess) handleSocketEvent(it.getOrNull()!!)
            }
        }

        viewModelScope.launch {
            chatInteractor.subscriptionState.collect {
                // The flag stays true until the screen calls onUiUpdated.
                if (it is SubscriptionState.Started) uiState = uiState.copy(needToUpdateUi = true)
            }
        }
    }

    fun clearAllMessages() {
        viewModelScope.launch {
            mutexPager.withLock {
                pager = getNewPager()
            }
            // The list is cleared after the lock is released, so a page response that arrives in
            // between can still be merged and then wiped here.
            uiState = uiState.copy(messages = uiState.messages.clear())
        }
    }

    fun onLoadNewMessages(
        chatId: String?,
        userId: Int
    ) {
        viewModelScope.launch {
            val parameters = MessagesLoadParameters(
                userId = userId,
                chatId = chatId
            )
            mutexPager.withLock {
                pager.loadNext(parameters)
            }
        }
    }

    private suspend fun handleSocketEvent(event: ResponseEvent) {
        println("RECEIVED AN EVENT $event")

        when (event) {
            is MessageReceivedResponse -> {
                // If the own user id is unknown, the event is ignored, and no read receipt is sent
                // either.
                val ownerId = userInteractor.getUserId() ?: return
                with(event.data) {
                    // Messages from anyone other than the current companion are not shown. The
                    // read receipt below is still sent for the current chat.
                    if (senderId == companionId) {
                        val item = event.data.toAndroidMessageModel(ownerId)
                        uiState = uiState.copy(messages = uiState.messages.add(0, item))
                    }
                }
                // With a null chatId, sendReadedMessage identifies the chat by companionId
                // instead.
                sendReadedMessage(chatId)
            }

            is GetMessagesListResponse -> {
                val ownerId = userInteractor.getUserId() ?: return

                val messages = event.data.messages.map {
                    it.toAndroidMessageModel(ownerId, chatId ?: "")
                }

                // The page is appended after the current items, so older messages land at the end.
                // distinctBy keeps the first occurrence, so an item already in state wins over a
                // page item with the same writtenAt. For example, a locally sent message stamped
                // 1000 stays, and the page copy stamped 1000 is dropped.
                uiState = uiState.copy(
                    chat = uiState.chat.copy(
                        lastOnline = event.data.metaData.lastOnlineDate
                    ),
                    // messages are considered the same when their timestamps match
                    messages = (uiState.messages + messages).distinctBy {
                        it.writtenAt
                    }.toPersistentList()
                )
            }

            is OnlineStatusResponse -> {
                uiState = uiState.copy(
                    chat = uiState.chat.copy(
                        lastOnline = event.data.lastOnlineDate
                    )
                )
            }

            is ReadedMessageResponse -> {
                // When chatId is still null, every receipt that carries a dialog id is ignored.
                if (event.data.dialogId != chatId) return

                val updatedMessages = uiState.messages.map {
                    // With a receipt date of 500, messages at 400 and 500 get readAt 500, and one
                    // at 600 is left alone. A message already read at 300 is re-stamped to 500.
                    if (it.writtenAt <= event.data.date) {
                        it.copy(readAt = event.data.date)
                    } else it
                }

                uiState = uiState.copy(messages = updatedMessages.toPersistentList())
            }

            is SendMessageResponse -> {
                // Later receipts and getChatDetails-independent logic now filter on this id.
                chatId = event.data.dialogId
            }

            else -> {}
        }
    }

    fun sendShouldSendChatData(
        chatId: String?,
        userId: Int,
        isInChat: Boolean
    ) {
        viewModelScope.launch {
            // loadState is Loading only while the send call runs.
            withLoadingState {
                val data = ShouldSendChatData(
                    userId = userId,
                    chatId = chatId,
                    isInChat = isInChat
                )
                chatInteractor.sendShouldSendChatData(data)
            }
        }
    }

    fun getChatDetails(chatId: String?, userId: Int) {
        // Both ids are stored before the coroutine starts, so socket events that arrive during the
        // user lookup are already filtered by them.
        this.companionId = userId
        this.chatId = chatId

        viewModelScope.launch {
            val userResult = userInteractor.getUserById(userId)
            val chatModel = AndroidChatModel.empty()

            userResult.onSuccess { user ->
                val age = TimeUtil.calculateAgeByBirthday(user.birthDate)
                val name = FormatUtil.createTitleNameWithAge(user.name, age).text
                // The message list is read when the user result arrives, so the last message
                // depends on what has loaded by then; the list is newest first.
                val lastMessage = uiState.messages.firstOrNull()

                uiState = uiState.copy(
                    chat = chatModel.copy(
                        id = chatId ?: "",
                        imageUrl = user.photos.lastOrNull() ?: "",
                        title = name,
                        lastMessageText = lastMessage?.text ?: "",
                        lastMessageDatetime = lastMessage?.writtenAt ?: 0L,
                        companionId = user.id
                    )
                )
            }
        }
    }

    fun sendMessage(userId: Int, chatId: String?) {
        viewModelScope.launch {
            val message = synchronized(this@ChatScreenViewModel) {
                uiState.message
            }

            // A blank or empty draft sends nothing and adds nothing to the list.
            if (message.isBlank()) return@launch

            // The message is shown right away, before the server confirms it. Its writtenAt is the
            // device clock in milliseconds, and that value is what the page merge compares. An
            // unknown own id becomes -1.
            val messageToSend = AndroidMessageModel.empty().copy(
                authorId = userInteractor.getUserId() ?: -1,
                text = message,
                writtenAt = Date().time,
                isOurMessage = true,
                chatId = chatId ?: ""
            )

            uiState = uiState.copy(
                messages = uiState.messages.add(0, messageToSend)
            )

            val messageData = SendMessageRequestData(
                recipientId = userId,
                chatId = chatId,
                text = message
            )

            // Any SendMessageResponse for this send is handled in handleSocketEvent.
            chatInteractor.sendMessage(messageData)
        }
    }

    fun onMessageChange(text: String) {
        uiState = uiState.copy(message = text)
    }

    fun sendReadedMessage(dialogId: String?) {
        viewModelScope.launch {
            withLoadingState {
                // With a dialog id, the receipt names the dialog. Otherwise it names the companion
                // through userId, which covers chats that have no id yet.
                val data = if (dialogId != null) {
                    ReadedMessageRequestData(
                        dialogId = dialogId,
                        date = Date().time
                    )
                } else {
                    ReadedMessageRequestData(
                        dialogId = null,
                        date = Date().time,
                        userId = companionId
                    )
                }

                chatInteractor.sendReadedMessage(data)
            }
        }
    }

    fun onUiUpdated() {
        uiState = uiState.copy(needToUpdateUi = false)
    }

    /**
     * If block throws, the Idle assignment is skipped and loadState stays Loading. Overlapping
     * calls share one flag, so the first to finish sets Idle.
     */
    override suspend fun withLoadingState(block: suspend () -> Unit) {
        uiState = uiState.copy(loadState = LoadState.Loading)
        block.invoke()
        uiState = uiState.copy(loadState = LoadState.Idle)
    }
}
