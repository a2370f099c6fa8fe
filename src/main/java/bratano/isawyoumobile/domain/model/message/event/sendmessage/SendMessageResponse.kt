/*
 * Models the reply to a sent message as a ResponseEvent under the serial name SendMessage, with a
 * success flag, its data and an error list that may be null.
 */
package bratano.isawyoumobile.domain.model.message.event.sendmessage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.ResponseEvent

@Serializable
@SerialName("SendMessage")
data class SendMessageResponse(
    val success: Boolean,
    val data: SendMessageResponseData,
    val errors: List<String>? = null,
) : ResponseEvent()
