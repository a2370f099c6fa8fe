/*
 * Request event that sends ReadedMessageRequestData, with its type tag defaulting to
 * "ReadedMessage".
 */
package bratano.isawyoumobile.domain.model.message.event.readmessage

import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.RequestEvent

@Serializable
data class ReadedMessageRequest(
    override val type: String = "ReadedMessage",
    val data: ReadedMessageRequestData
) : RequestEvent()
