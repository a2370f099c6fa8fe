/*
 * Lists every response event subtype the chat Json can decode as ResponseEvent. When decoding, the
 * discriminator named in responseChatEventJson picks one of these serializers, so a new event type
 * must be added here or decoding it fails.
 */
package bratano.isawyoumobile.util.serializers

import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import bratano.isawyoumobile.domain.model.base.AuthorizationResponse
import bratano.isawyoumobile.domain.model.base.ResponseEvent
import bratano.isawyoumobile.domain.model.chat.event.getchatslist.GetChatsListResponse
import bratano.isawyoumobile.domain.model.chat.event.newchat.NewChatResponse
import bratano.isawyoumobile.domain.model.chat.event.shouldsendevents.ShouldSendEventsResponse
import bratano.isawyoumobile.domain.model.message.event.getmessages.GetMessagesListResponse
import bratano.isawyoumobile.domain.model.message.event.messagereceived.MessageReceivedResponse
import bratano.isawyoumobile.domain.model.message.event.readmessage.ReadedMessageResponse
import bratano.isawyoumobile.domain.model.message.event.sendmessage.SendMessageResponse
import bratano.isawyoumobile.domain.oninestatus.OnlineStatusResponse

val EventSerializersModule = SerializersModule {
    // Each entry pairs a class with its generated serializer, and the set has nine event types.
    polymorphic(ResponseEvent::class) {
        subclass(MessageReceivedResponse::class, MessageReceivedResponse.serializer())
        subclass(SendMessageResponse::class, SendMessageResponse.serializer())
        subclass(GetChatsListResponse::class, GetChatsListResponse.serializer())
        subclass(GetMessagesListResponse::class, GetMessagesListResponse.serializer())
        subclass(AuthorizationResponse::class, AuthorizationResponse.serializer())
        subclass(ShouldSendEventsResponse::class, ShouldSendEventsResponse.serializer())
        subclass(OnlineStatusResponse::class, OnlineStatusResponse.serializer())
        subclass(NewChatResponse::class, NewChatResponse.serializer())
        subclass(ReadedMessageResponse::class, ReadedMessageResponse.serializer())
    }
}
