/*
 * Serializable request event whose type defaults to "ShouldSendEvents", so callers supply only the
 * data payload.
 */
package bratano.isawyoumobile.domain.model.chat.event.shouldsendevents

import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.RequestEvent

@Serializable
data class ShouldSendEventsRequest(
    override val type: String = "ShouldSendEvents",
    val data: ShouldSendEventsRequestData
) : RequestEvent()
