/*
 * Wraps ShouldSendChatData as an outgoing request event whose type defaults to that name. Under
 * default Json settings, a type left at its default is not written when encoding.
 */
package bratano.isawyoumobile.domain.model.chat.event.shouldsendchatdata

import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.RequestEvent

@Serializable
data class ShouldSendChatDataRequest(
    override val type: String = "ShouldSendChatData",
    val data: ShouldSendChatData
) : RequestEvent()
