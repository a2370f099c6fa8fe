/*
 * Describes one chat entry, mapping snake_case JSON keys such as dialog_id onto camelCase
 * properties.
 */
package bratano.isawyoumobile.domain.model.chat.event.newchat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so every listed key must be present in the input or decoding fails.
 */
@Serializable
data class NewChatData(
    val archived: Boolean,
    @SerialName("dialog_id")
    val dialogId: String,
    @SerialName("last_message")
    val lastMessage: String,
    val photo: String,
    @SerialName("sended_date")
    val sendedDate: Long,
    val title: String,
    @SerialName("unread_count")
    val unreadCount: Int,
    @SerialName("user_id")
    val userId: Int,
)
