package bratano.isawyoumobile.domain.model.login

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Модель для аутентификации пользователя
 *
 * Класс содержит номер телефона и смс код.
 */
@Serializable
data class LoginModel(
    @SerialName(
        value = "phone"
    )
    val phoneNumber: String,
    @SerialName(
        value = "code"
    )
    val smsCode: String
)
