/*
 * Holds the fields of one received chat message, mapping snake_case wire keys onto Kotlin property
 * names.
 */
package bratano.isawyoumobile.domain.model.message.event.messagereceived

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MessageReceivedResponseData(
    val id: String,
    @SerialName(value = "dialog_id")
    val chatId: String,
    val text: String,
    @SerialName(value = "sended_date")
    val sentAt: Long,
    @SerialName(value = "sender_id")
    val senderId: Int,
    @SerialName(value = "unread_count")
    val unreadCount: Int?,
)
