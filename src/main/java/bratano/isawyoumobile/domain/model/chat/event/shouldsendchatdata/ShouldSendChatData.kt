/*
 * Payload stating whether a user is in a chat, using snake_case JSON keys.
 */
package bratano.isawyoumobile.domain.model.chat.event.shouldsendchatdata

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShouldSendChatData(
    @SerialName("dialog_id")
    val chatId: String?,
    @SerialName("user_id")
    val userId: Int? = null,
    @SerialName("is_in_chat")
    val isInChat: Boolean
)
