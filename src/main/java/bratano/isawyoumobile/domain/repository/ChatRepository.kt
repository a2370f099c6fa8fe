/*
 * Declares the chat event subscription: start it with a token, stop it with an optional cause,
 * send requests for chats, messages, read marks and send settings, and collect the results.
 * Callers pair each request with the events stream to see its outcome.
 */
package bratano.isawyoumobile.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import bratano.isawyoumobile.domain.model.base.ResponseEvent
import bratano.isawyoumobile.domain.model.chat.event.getchatslist.GetChatsListRequestData
import bratano.isawyoumobile.domain.model.chat.event.shouldsendchatdata.ShouldSendChatData
import bratano.isawyoumobile.domain.model.chat.event.shouldsendevents.ShouldSendEventsRequestData
import bratano.isawyoumobile.domain.model.message.event.getmessages.GetMessagesData
import bratano.isawyoumobile.domain.model.message.event.readmessage.ReadedMessageRequestData
import bratano.isawyoumobile.domain.model.message.event.sendmessage.SendMessageRequestData
import bratano.isawyoumobile.domain.service.SubscriptionState
import bratano.isawyoumobile.util.MultiplatformResult

/**
 * Chat traffic goes over one event subscription; the send and get calls return nothing, and
 * replies arrive through events.
 */
interface ChatRepository {
    suspend fun startReceivingChatEvents(token: String)

    /**
     * stopCause is an optional Throwable; SubscriptionState.Stopped exposes a cause of the same
     * nullable type.
     */
    suspend fun stopReceivingChatEvents(stopCause: Throwable?)

    suspend fun setShouldSendEvents(
        shouldSendEventsRequestData: ShouldSendEventsRequestData
    )

    suspend fun getChats(data: GetChatsListRequestData)
    suspend fun getMessagesList(data: GetMessagesData)
    suspend fun sendMessage(message: SendMessageRequestData)
    suspend fun sendReadedMessage(data: ReadedMessageRequestData)
    suspend fun sendShouldSendChat(data: ShouldSendChatData)

    /**
     * As a StateFlow it always holds a current value, so a new collector gets the present state at
     * once.
     */
    val subscriptionState: StateFlow<SubscriptionState>

    /**
     * Each item is wrapped in MultiplatformResult, so collectors must handle failed items in the
     * stream as well as ResponseEvent values.
     */
    val events: Flow<MultiplatformResult<ResponseEvent>>
}
