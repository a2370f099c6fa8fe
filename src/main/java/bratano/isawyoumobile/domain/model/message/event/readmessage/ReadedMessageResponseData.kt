/*
 * Holds the payload of a read-message event, decoded with kotlinx.serialization from snake_case
 * keys.
 */
package bratano.isawyoumobile.domain.model.message.event.readmessage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Payloads without user_id still decode, leaving userId null.
 */
@Serializable
data class ReadedMessageResponseData(
    @SerialName("dialog_id") val dialogId: String,
    val date: Long,
    @SerialName("user_id") val userId: Int? = null
)
