/*
 * Holds the limit and offset for a message fetch, which can be narrowed by dialog id or user id.
 */
package bratano.isawyoumobile.domain.model.message.event.getmessages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetMessagesData(

    @SerialName("dialog_id")
    val chatId: String? = null,
    val limit: Int,
    val offset: Int,
    @SerialName("user_id")
    val userId: Int? = null
)
