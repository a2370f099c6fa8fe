package bratano.isawyoumobile.domain.model.metuser

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A user this user met; meetDatetime is the latest meeting in epoch seconds.
 */
@Serializable
data class MetUserModel(
    val id: Int,
    val name: String,
    val phone: String? = null,
    val login: String,
    val city: String,
    @SerialName("birth_date") val birthDate: Long,
    @SerialName("phone_is_hidden") val phoneIsHidden: Boolean? = null,
    val about: String? = null,
    @SerialName("fields_of_activity") val fieldsOfActivity: List<String>,
    @SerialName("looking_for_activities") val lookingForActivities: List<String>,
    val photos: List<String>,
    @SerialName("meet_datetime") val meetDatetime: Long? = null
)
