/*
 * Connects the chat domain to one WebSocket connection. Inbound frames are decoded into
 * ResponseEvent results and shared with collectors. Each request method wraps its data in a
 * request envelope, encodes it to JSON and sends it as a single text frame. Opening, closing and
 * tracking the session are handed to the WebSocket, so replies to requests arrive only on the
 * events flow, never as return values.
 */
package bratano.isawyoumobile.data.chat

import io.github.aakira.napier.Napier
import io.ktor.websocket.Frame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import bratano.isawyoumobile.data.service.WebSocket
import bratano.isawyoumobile.domain.model.base.ResponseEvent
import bratano.isawyoumobile.domain.model.chat.event.getchatslist.GetChatsListRequest
import bratano.isawyoumobile.domain.model.chat.event.getchatslist.GetChatsListRequestData
import bratano.isawyoumobile.domain.model.chat.event.shouldsendchatdata.ShouldSendChatData
import bratano.isawyoumobile.domain.model.chat.event.shouldsendchatdata.ShouldSendChatDataRequest
import bratano.isawyoumobile.domain.model.chat.event.shouldsendevents.ShouldSendEventsRequest
import bratano.isawyoumobile.domain.model.chat.event.shouldsendevents.ShouldSendEventsRequestData
import bratano.isawyoumobile.domain.model.message.event.getmessages.GetMessagesData
import bratano.isawyoumobile.domain.model.message.event.getmessages.GetMessagesListRequest
import bratano.isawyoumobile.domain.model.message.event.readmessage.ReadedMessageRequest
import bratano.isawyoumobile.domain.model.message.event.readmessage.ReadedMessageRequestData
import bratano.isawyoumobile.domain.model.message.event.sendmessage.SendMessageRequest
import bratano.isawyoumobile.domain.model.message.event.sendmessage.SendMessageRequestData
import bratano.isawyoumobile.domain.repository.ChatRepository
import bratano.isawyoumobile.domain.service.SubscriptionState
import bratano.isawyoumobile.util.MultiplatformResult
import bratano.isawyoumobile.util.jsons.defaultJson
import bratano.isawyoumobile.util.jsons.responseChatEventJson
import bratano.isawyoumobile.util.websocket.reopenSessionWithAuth

class ChatRepositoryImpl(
    private val webSocket: WebSocket
) : ChatRepository {

    /**
     * A frame that fails to decode becomes a failure result instead of an exception, so one bad
     * payload does not end the stream. The catch below turns errors from the incoming flow itself
     * into a last failure result. shareIn with WhileSubscribed starts collecting when the first
     * subscriber arrives and stops when the last one leaves. With replay 0, a late subscriber
     * misses earlier events.
     */
    override val events: Flow<MultiplatformResult<ResponseEvent>> = webSocket.incoming.map { frame ->
        try {
            // The frame's raw bytes are read as UTF-8 whatever the frame type.
            val json = frame.data.decodeToString()
            Napier.d(json)
            // Inbound events use responseChatEventJson, while outbound requests use defaultJson,
            // so the two directions can have different JSON settings.
            val event = responseChatEventJson.decodeFromString(
                ResponseEvent.serializer(),
                json
            )
            return@map MultiplatformResult.success(event)
        } catch (e: Exception) {
            return@map MultiplatformResult.failure(e)
        }
    }
        .catch { t -> emit(MultiplatformResult.failure(t)) }
        .shareIn(
            scope = webSocket.scope,
            started = SharingStarted.WhileSubscribed(),
            replay = 0
        )

    /**
     * Exposes the socket's own state flow directly, so collectors see its session changes as they
     * happen.
     */
    override val subscriptionState: StateFlow<SubscriptionState> = webSocket.sessionState

    override suspend fun startReceivingChatEvents(token: String) {
        // The token is passed on for the authenticated session that feeds events and carries the
        // sends below.
        webSocket.reopenSessionWithAuth(token)
    }

    override suspend fun stopReceivingChatEvents(stopCause: Throwable?) {
        // stopCause may be null and is passed through unchanged.
        webSocket.closeSession(stopCause)
    }

    override suspend fun getChats(data: GetChatsListRequestData) {
        // Encoding and sending run on Dispatchers.IO. The call returns once sendTextFrame returns,
        // and the matching chat list comes back later through events.
        withContext(Dispatchers.IO) {
            val frame = Frame.Text(
                defaultJson.encodeToString(
                    GetChatsListRequest.serializer(),
                    GetChatsListRequest(
                        data = data
                    )
                )
            )
            webSocket.sendTextFrame(frame)
        }
    }

    override suspend fun getMessagesList(data: GetMessagesData) {
        // Same path as getChats, using the messages-list envelope.
        withContext(Dispatchers.IO) {
            val frame = Frame.Text(
                defaultJson.encodeToString(
                    GetMessagesListRequest.serializer(),
                    GetMessagesListRequest(
                        data = data
                    )
                )
            )
            webSocket.sendTextFrame(frame)
        }
    }

    override suspend fun sendReadedMessage(data: ReadedMessageRequestData) {
        // Sends a read notice for the described message; any reply comes through events.
        withContext(Dispatchers.IO) {
            val frame = Frame.Text(
                defaultJson.encodeToString(
                    ReadedMessageRequest.serializer(),
                    ReadedMessageRequest(
                        data = data
                    )
                )
            )
            webSocket.sendTextFrame(frame)
        }
    }

    override suspend fun sendShouldSendChat(data: ShouldSendChatData) {
        // Wraps the data in the ShouldSendChatDataRequest envelope before encoding.
        withContext(Dispatchers.IO) {
            val frame = Frame.Text(
                defaultJson.encodeToString(
                    ShouldSendChatDataRequest.serializer(),
                    ShouldSendChatDataRequest(
                        data = data
                    )
                )
            )
            webSocket.sendTextFrame(frame)
        }
    }

    override suspend fun setShouldSendEvents(shouldSendEventsRequestData: ShouldSendEventsRequestData) {
        // The request data becomes the envelope's data field, as in the other senders.
        withContext(Dispatchers.IO) {
            val frame = Frame.Text(
                defaultJson.encodeToString(
                    ShouldSendEventsRequest.serializer(),
                    ShouldSendEventsRequest(
                        data = shouldSendEventsRequestData
                    )
                )
            )
            webSocket.sendTextFrame(frame)
        }
    }

    override suspend fun sendMessage(message: SendMessageRequestData) {
        // The message is sent without waiting for a reply; delivery results, if any, arrive as
        // events.
        withContext(Dispatchers.IO) {
            val frame = Frame.Text(
                defaultJson.encodeToString(
                    SendMessageRequest.serializer(),
                    SendMessageRequest(
                        data = message
                    )
                )
            )
            webSocket.sendTextFrame(frame)
        }
    }
}
