/*
 * Builds the request key for one page of a chat's messages: an offset/limit window plus chat and
 * user parameters, and how to step forward to the following page.
 */
package bratano.isawyoumobile.presentation.paging.chat

import bratano.isawyoumobile.presentation.paging.base.LoadData

internal class MessagesLoadData(
    override val keyData: MessagesLoadParamsKeyData,
    override val parameters: MessagesLoadParameters
) : LoadData<MessagesLoadParamsKeyData, MessagesLoadParameters> {

    /**
     * Moves the offset forward one page, keeps the limit and replaces the parameters with the
     * caller's. Example: offset -20, limit 20 becomes offset 0.
     */
    override fun nextKey(
        newParameters: MessagesLoadParameters
    ): LoadData<MessagesLoadParamsKeyData, MessagesLoadParameters> {
        return MessagesLoadData(
            keyData = keyData.copy(offset = keyData.offset + keyData.limit),
            parameters = newParameters
        )
    }

    override fun previousKey(
        newParameters: MessagesLoadParameters
    ): LoadData<MessagesLoadParamsKeyData, MessagesLoadParameters> = error("Implement previousKey method")

    companion object {
        fun initial(): MessagesLoadData {
            return MessagesLoadData(
                MessagesLoadParamsKeyData(),
                MessagesLoadParameters(
                    chatId = null,
                    userId = null
                )
            )
        }
    }
}
