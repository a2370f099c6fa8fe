/*
 * Decodes one dialog summary, with @SerialName mapping JSON keys like dialog_id and sended_date
 * onto clearer property names.
 */
package bratano.isawyoumobile.domain.model.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only last_message may be null, and no field has a default, so decoding needs every key present.
 */
@Serializable
data class ChatModel(
    @SerialName("dialog_id")
    val id: String,
    val title: String,
    @SerialName("sended_date")
    val lastMessageDatetime: Long,
    @SerialName("user_id")
    val companionId: Int,
    @SerialName("last_message")
    val lastMessageText: String?,
    @SerialName("unread_count")
    val unreadMessagesCount: Int,
    val archived: Boolean,
    @SerialName("photo")
    val imageUrl: String
)
