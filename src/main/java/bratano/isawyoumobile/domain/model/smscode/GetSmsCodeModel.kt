/*
 * Request body that carries a phone number, serialized under the key "phone".
 */
package bratano.isawyoumobile.domain.model.smscode

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetSmsCodeModel(
    @SerialName("phone")
    val phoneNumber: String
)
