package bratano.isawyoumobile.domain.model.login

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Модель для отправки токена устройства
 *
 * Класс содержит токен устройства
 * и идетфикатор типа устройства отличающийся
 * по операционной системе.
 */
@Serializable
data class PushTokenModel(
    @SerialName(
        value = "device_type"
    )
    val deviceType: Int,
    val token: String
) {
    /**
     * The deviceType values sent to the server are platform codes: 0 for iOS, 1 for Android.
     */
    companion object {
        /**
         * These are the device_type values the server receives. Changing them changes how the
         * server tells the platforms apart.
         */
        const val IOS_DEVICE: Int = 0
        /**
         * Sent by this Android build.
         */
        const val ANDROID_DEVICE: Int = 1
    }
}
