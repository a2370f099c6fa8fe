/*
 * Wraps SendMessageRequestData in a RequestEvent whose type defaults to SendMessage.
 */
package bratano.isawyoumobile.domain.model.message.event.sendmessage

import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.RequestEvent

/**
 * Callers need to supply only data, because type keeps its default.
 */
@Serializable
data class SendMessageRequest(
    override val type: String = "SendMessage",
    val data: SendMessageRequestData
) : RequestEvent()
