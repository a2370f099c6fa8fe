/*
 * Serializable response event that reports success; its serial name "ShouldSendEvents" is the type
 * discriminator value kotlinx uses in polymorphic decoding.
 */
package bratano.isawyoumobile.domain.model.chat.event.shouldsendevents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.ResponseEvent

@SerialName("ShouldSendEvents")
@Serializable
data class ShouldSendEventsResponse(
    val success: Boolean
) : ResponseEvent()
