/*
 * Declares the "OnlineStatus" subtype of the serializable ResponseEvent, wrapping a single
 * StatusOnlineData payload under the key data.
 */
package bratano.isawyoumobile.domain.oninestatus

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.ResponseEvent

@Serializable
@SerialName("OnlineStatus")
data class OnlineStatusResponse(
    val data: StatusOnlineData
): ResponseEvent()
