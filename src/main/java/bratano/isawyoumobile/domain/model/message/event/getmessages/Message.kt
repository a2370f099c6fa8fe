/*
 * Represents one decoded message, mapping snake_case JSON keys onto the Kotlin property names;
 * only readAt may be null.
 */
package bratano.isawyoumobile.domain.model.message.event.getmessages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Message(
    @SerialName("readed_date")
    val readAt: Long?,
    @SerialName("sended_date")
    val sentAt: Long,
    val text: String,
    @SerialName("user_id")
    val userId: Int,
)
