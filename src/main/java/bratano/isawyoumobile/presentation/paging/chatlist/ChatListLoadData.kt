/*
 * Builds the request key for paging the chat list: an offset/limit window with no extra
 * parameters, and the key for the next page.
 */
package bratano.isawyoumobile.presentation.paging.chatlist

import bratano.isawyoumobile.presentation.paging.base.LoadData

internal class ChatListLoadData(
    override val keyData: ChatListLoadParamsKeyData,
    override val parameters: Unit = Unit
) : LoadData<ChatListLoadParamsKeyData, Unit> {

    /**
     * Advances the offset by the limit. For example, offset 0 with limit 20 gives offset 20.
     */
    override fun nextKey(newParameters: Unit): LoadData<ChatListLoadParamsKeyData, Unit> {
        return ChatListLoadData(
            keyData = keyData.copy(offset = keyData.offset + keyData.limit),
            parameters = newParameters
        )
    }

    override fun previousKey(newParameters: Unit): LoadData<ChatListLoadParamsKeyData, Unit> {
        error("Implement previousKey method")
    }

    companion object {
        fun initial(): ChatListLoadData {
            return ChatListLoadData(ChatListLoadParamsKeyData())
        }
    }
}
