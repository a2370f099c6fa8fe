/*
 * Holds a user's online status, decoded from the snake_case keys user_id and last_online_date,
 * where the date may be null.
 */
package bratano.isawyoumobile.domain.oninestatus

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StatusOnlineData(
    @SerialName("user_id")
    val userId: Int,
    @SerialName("last_online_date")
    val lastOnlineDate: Long?
)
