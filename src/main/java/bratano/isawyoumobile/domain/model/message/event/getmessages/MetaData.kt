/*
 * Carries decoded metadata; the JSON key last_online_date becomes lastOnlineDate, which may be
 * null.
 */
package bratano.isawyoumobile.domain.model.message.event.getmessages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MetaData(

    @SerialName("last_online_date")
    val lastOnlineDate: Long?,

    )
