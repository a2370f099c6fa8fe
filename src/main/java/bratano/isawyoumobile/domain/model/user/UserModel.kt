package bratano.isawyoumobile.domain.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A user's profile as the server sends it; birthDate is in epoch seconds and photos are absolute
 * URLs.
 */
@Serializable
data class UserModel(
    val id: Int,
    val name: String,
    val phone: String? = null,
    val login: String,
    val city: String,
    @SerialName("birth_date") val birthDate: Long,
    @SerialName("phone_is_hidden") val phoneIsHidden: Boolean,
    val about: String? = null,
    @SerialName("fields_of_activity") val fieldsOfActivity: List<String>,
    @SerialName("looking_for_activities") val lookingForActivities: List<String>,
    val photos: List<String>
)
