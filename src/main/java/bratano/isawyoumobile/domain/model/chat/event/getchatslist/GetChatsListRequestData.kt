/*
 * Limit and offset paging values sent with a chat-list request.
 */
package bratano.isawyoumobile.domain.model.chat.event.getchatslist

import kotlinx.serialization.Serializable

@Serializable
data class GetChatsListRequestData(
    val limit: Int,
    val offset: Int
)
