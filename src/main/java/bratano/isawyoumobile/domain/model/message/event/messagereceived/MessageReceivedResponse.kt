/*
 * Models an incoming new-message event as a ResponseEvent carrying its message fields in data.
 */
package bratano.isawyoumobile.domain.model.message.event.messagereceived

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.ResponseEvent

/**
 * "NewMessage" becomes this class's serial name, which kotlinx.serialization uses as the type
 * discriminator in polymorphic decoding.
 */
@Serializable
@SerialName("NewMessage")
data class MessageReceivedResponse(
    val data: MessageReceivedResponseData,
) : ResponseEvent()
