/*
 * Loads one page of messages by turning the key's offset and limit and the parameters' chat and
 * user ids into a GetMessagesData request for ChatInteractor. The caller gets back only success or
 * failure as a MultiplatformResult. The loaded messages are not returned through this source.
 */
package bratano.isawyoumobile.presentation.paging.chat

import java.util.concurrent.CancellationException

import bratano.isawyoumobile.domain.interactor.ChatInteractor
import bratano.isawyoumobile.domain.model.message.event.getmessages.GetMessagesData
import bratano.isawyoumobile.presentation.paging.base.LoadData
import bratano.isawyoumobile.presentation.paging.base.PagingDataSource
import bratano.isawyoumobile.util.MultiplatformResult

/**
 * DataSource for loading paged messages list
 */
internal class MessagesPagingSource(private val chatInteractor: ChatInteractor) : PagingDataSource<Unit, MessagesLoadParamsKeyData, MessagesLoadParameters>() {

    /**
     * The cast throws for a missing keyData. That exception is caught below and returned as a
     * failure.
     */
    override suspend fun getPagedData(loadData: LoadData<MessagesLoadParamsKeyData, MessagesLoadParameters>): MultiplatformResult<Unit> {
        return try {
            val params = loadData.parameters
            val keyData = loadData.keyData as MessagesLoadParamsKeyData

            val eventData = GetMessagesData(
                chatId = params.chatId,
                offset = keyData.offset,
                limit = keyData.limit,
                userId = params.userId
            )

            // Only completion matters here. A throw skips the success below.
            chatInteractor.getMessagesList(eventData)

            MultiplatformResult.success(Unit)
        } catch (t: Throwable) {
            // Cancellation is rethrown so the coroutine still stops instead of reporting a failed
            // page.
            if (t is CancellationException) throw t
            MultiplatformResult.failure(t)
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }

}
