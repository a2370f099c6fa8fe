/*
 * Holds a decoded chat-list reply: a count plus the chats, which the JSON carries under the key
 * "data".
 */
package bratano.isawyoumobile.domain.model.chat.event.getchatslist

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.chat.ChatModel

@Serializable
data class GetChatListResponseData(
    val count: Int,
    @SerialName("data")
    val chats: List<ChatModel>
)
