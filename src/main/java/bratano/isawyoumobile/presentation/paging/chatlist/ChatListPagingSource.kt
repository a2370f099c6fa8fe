/*
 * Fetches one chat-list page by copying the key's limit and offset into a GetChatsListRequestData
 * and passing it to ChatInteractor.getChats. The caller gets only success or failure. Chats loaded
 * by the call are not returned from this source.
 */
package bratano.isawyoumobile.presentation.paging.chatlist

import java.util.concurrent.CancellationException

import bratano.isawyoumobile.domain.interactor.ChatInteractor
import bratano.isawyoumobile.domain.model.chat.event.getchatslist.GetChatsListRequestData
import bratano.isawyoumobile.presentation.paging.base.LoadData
import bratano.isawyoumobile.presentation.paging.base.PagingDataSource
import bratano.isawyoumobile.util.MultiplatformResult

/**
 * DataSource for loading paged chats list
 */
internal class ChatListPagingSource(private val chatInteractor: ChatInteractor) : PagingDataSource<Unit, ChatListLoadParamsKeyData, Unit>() {

    override suspend fun getPagedData(loadData: LoadData<ChatListLoadParamsKeyData, Unit>): MultiplatformResult<Unit> {
        return try {
            val keyData = loadData.keyData as ChatListLoadParamsKeyData

            val eventData = GetChatsListRequestData(
                limit = keyData.limit,
                offset = keyData.offset
            )

            // Exceptions from this call, other than cancellation, come back as a failure result.
            chatInteractor.getChats(eventData)

            MultiplatformResult.success(Unit)
        } catch (t: Throwable) {
            // Rethrown so coroutine cancellation is not turned into a failure result.
            if (t is CancellationException) throw t
            MultiplatformResult.failure(t)
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }

}
