/*
 * Serializable auth result: user id, token, and a nullable refresh token read from refresh_token.
 */
package bratano.isawyoumobile.domain.model.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthSuccessModel(
    val id:Int,
    val token: String,
    @SerialName("refresh_token")
    val refreshToken: String?,
)
