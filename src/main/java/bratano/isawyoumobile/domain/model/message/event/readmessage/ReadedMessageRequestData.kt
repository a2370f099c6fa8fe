/*
 * Payload of a read-message request: a nullable dialog id, a Long date and an optional user id.
 */
package bratano.isawyoumobile.domain.model.message.event.readmessage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both ids use snake_case JSON keys, and userId defaults to null, so callers may omit it.
 */
@Serializable
data class ReadedMessageRequestData(
    @SerialName("dialog_id") val dialogId: String?,
    val date: Long,
    @SerialName("user_id") val userId: Int? = null
)
