/*
 * Carries a phone number and SMS code, serialized under the keys phone and code.
 */
package bratano.isawyoumobile.domain.model.confirmphone

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfirmPhoneModel(@SerialName("phone") val phoneNumber: String,
                             @SerialName("code") val smsCode: String)
