/*
 * Response event that carries ReadedMessageResponseData for a read message.
 */
package bratano.isawyoumobile.domain.model.message.event.readmessage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.ResponseEvent

/**
 * "ReadedMessage" becomes this class's serial name, which identifies it when ResponseEvent is
 * decoded polymorphically.
 */
@SerialName("ReadedMessage")
@Serializable
data class ReadedMessageResponse(
    val data: ReadedMessageResponseData,
) : ResponseEvent()
