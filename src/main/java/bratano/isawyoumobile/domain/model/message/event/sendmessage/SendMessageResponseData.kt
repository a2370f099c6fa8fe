/*
 * Maps the JSON keys sended_date and dialog_id to a nullable sent timestamp and a required dialog
 * ID.
 */
package bratano.isawyoumobile.domain.model.message.event.sendmessage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SendMessageResponseData(
    @SerialName("sended_date") val messageSentAt: Long?,
    @SerialName("dialog_id") val dialogId: String,
)
