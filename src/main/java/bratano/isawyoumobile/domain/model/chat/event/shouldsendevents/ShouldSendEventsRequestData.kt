/*
 * Serializable payload for a ShouldSendEvents request, holding a single shown flag.
 */
package bratano.isawyoumobile.domain.model.chat.event.shouldsendevents

import kotlinx.serialization.Serializable

@Serializable
data class ShouldSendEventsRequestData(
    val shown: Boolean,
)
