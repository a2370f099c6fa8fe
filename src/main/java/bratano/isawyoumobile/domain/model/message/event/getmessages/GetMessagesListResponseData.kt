/*
 * Holds the message-list payload: a count, the messages and their metadata.
 */
package bratano.isawyoumobile.domain.model.message.event.getmessages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetMessagesListResponseData(
    val count: Int,
    @SerialName("data")
    val messages: List<Message>,
    @SerialName("meta_data")
    val metaData: MetaData
)
