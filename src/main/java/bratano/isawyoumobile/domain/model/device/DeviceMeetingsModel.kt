/*
 * Serializable wrapper around the list of met users for a device.
 */
package bratano.isawyoumobile.domain.model.device

import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.metuser.MetUserModel

@Serializable
data class DeviceMeetingsModel(
    val meetings: List<MetUserModel>
)
