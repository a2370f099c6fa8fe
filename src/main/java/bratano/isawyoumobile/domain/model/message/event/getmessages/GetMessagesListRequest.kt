/*
 * Wraps the fetch parameters in a RequestEvent whose type field defaults to "GetMessagesList".
 */
package bratano.isawyoumobile.domain.model.message.event.getmessages

import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.RequestEvent

@Serializable
data class GetMessagesListRequest(
    val data: GetMessagesData,
    override val type: String = "GetMessagesList"
) : RequestEvent()
