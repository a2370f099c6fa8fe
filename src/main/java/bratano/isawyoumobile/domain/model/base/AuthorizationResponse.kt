/*
 * Serializable ResponseEvent reporting whether authorization succeeded, registered under the
 * serial name "Authorization".
 */
package bratano.isawyoumobile.domain.model.base

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Authorization")
data class AuthorizationResponse(val success: Boolean) : ResponseEvent()
