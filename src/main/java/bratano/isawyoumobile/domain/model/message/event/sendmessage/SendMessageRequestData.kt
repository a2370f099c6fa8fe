/*
 * Carries the text, recipient and optional chat of an outgoing message, serialized with user_id
 * and dialog_id as its keys.
 */
package bratano.isawyoumobile.domain.model.message.event.sendmessage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SendMessageRequestData(
    @SerialName("user_id")
    val recipientId: Int,
    @SerialName("dialog_id")
    val chatId: String? = null,
    val text: String,
)
