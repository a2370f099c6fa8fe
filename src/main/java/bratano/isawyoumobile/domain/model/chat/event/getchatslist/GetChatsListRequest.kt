/*
 * Request event for a page of chats, typed "GetDialogsList" by default, with its paging values in
 * data.
 */
package bratano.isawyoumobile.domain.model.chat.event.getchatslist

import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.base.RequestEvent

@Serializable
data class GetChatsListRequest(
    override val type: String = "GetDialogsList",
    val data: GetChatsListRequestData
) : RequestEvent()
