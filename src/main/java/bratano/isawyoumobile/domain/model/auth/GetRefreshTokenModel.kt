/*
 * Serializable wrapper for one token string, encoded under the JSON key token.
 */
package bratano.isawyoumobile.domain.model.auth

import kotlinx.serialization.Serializable

@Serializable
data class GetRefreshTokenModel(
    val token:String
)
