/*
 * Wraps ChatRepository's event-based chat for callers. The request methods return Unit, so any
 * reply has to be read from the events flow, while subscriptionState reports the state of the
 * subscription. Receiving starts with startReceivingChatEvents, which fetches the access token
 * from AuthRepository and hands it to the chat repository. The two stop methods make the same call
 * and differ only in the reason they pass: null for a normal stop, an UnexpectedSubscriptionStop
 * otherwise.
 */
package bratano.isawyoumobile.domain.interactor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import bratano.isawyoumobile.domain.model.base.ResponseEvent
import bratano.isawyoumobile.domain.model.chat.event.getchatslist.GetChatsListRequestData
import bratano.isawyoumobile.domain.model.chat.event.shouldsendchatdata.ShouldSendChatData
import bratano.isawyoumobile.domain.model.chat.event.shouldsendevents.ShouldSendEventsRequestData
import bratano.isawyoumobile.domain.model.message.event.getmessages.GetMessagesData
import bratano.isawyoumobile.domain.model.message.event.readmessage.ReadedMessageRequestData
import bratano.isawyoumobile.domain.model.message.event.sendmessage.SendMessageRequestData
import bratano.isawyoumobile.domain.repository.AuthRepository
import bratano.isawyoumobile.domain.repository.ChatRepository
import bratano.isawyoumobile.domain.service.SubscriptionState
import bratano.isawyoumobile.domain.service.UnexpectedSubscriptionStop
import bratano.isawyoumobile.util.MultiplatformResult

class ChatInteractor(
    private val chatRepository: ChatRepository,
    private val authRepository: AuthRepository
) {
    /**
     * The token is fetched fresh on each call and is passed only here; none of the later send
     * methods take a token.
     */
    suspend fun startReceivingChatEvents() {
        val token = authRepository.getAccessToken()
        chatRepository.startReceivingChatEvents(token)
    }

    suspend fun getChats(
        getChatsListRequestData: GetChatsListRequestData
    ) {
        chatRepository.getChats(getChatsListRequestData)
    }

    suspend fun getMessagesList(
        getMessagesData: GetMessagesData
    ) {
        chatRepository.getMessagesList(getMessagesData)
    }

    suspend fun sendReadedMessage(
        readedMessageRequestData: ReadedMessageRequestData
    ) {
        chatRepository.sendReadedMessage(readedMessageRequestData)
    }

    /**
     * Both flows are assigned once at construction and refer to the repository's own flows, so
     * every caller collects the same streams.
     */
    val events: Flow<MultiplatformResult<ResponseEvent>> = chatRepository.events

    val subscriptionState: StateFlow<SubscriptionState> = chatRepository.subscriptionState

    suspend fun stopReceivingChatEvents() {
        chatRepository.stopReceivingChatEvents(null)
    }

    /**
     * Same call as stopReceivingChatEvents, but it passes a new UnexpectedSubscriptionStop as the
     * reason instead of null.
     */
    suspend fun stopReceivingChatEventsUnexpected() {
        chatRepository.stopReceivingChatEvents(UnexpectedSubscriptionStop())
    }

    suspend fun sendShouldSendChatData(
        shouldSendChatData: ShouldSendChatData
    ) {
        chatRepository.sendShouldSendChat(shouldSendChatData)
    }

    suspend fun sendMessage(
        sendMessageRequestData: SendMessageRequestData
    ) {
        chatRepository.sendMessage(sendMessageRequestData)
    }

    /**
     * Wraps the single flag into the request model the repository expects, as its shown field.
     */
    suspend fun setShouldSendEvents(shown: Boolean) {
        chatRepository.setShouldSendEvents(
            shouldSendEventsRequestData = ShouldSendEventsRequestData(
                shown = shown
            )
        )
    }
}
