/*
 * Loads pages forward or backward from a PagingDataSource, remembering the LoadData of the last
 * page that loaded. Each call derives the next or previous key from it, fetches, and keeps the new
 * key only on success. The Mutex serialises calls, so two concurrent loadNext calls fetch
 * consecutive pages rather than the same one.
 */
package bratano.isawyoumobile.presentation.paging.base

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import bratano.isawyoumobile.util.MultiplatformResult

class Pager<T : Any, KeyData, LoadArguments : Any>(
    private val pagingSource: PagingDataSource<T, KeyData, LoadArguments>,
    initialLoadData: LoadData<KeyData, LoadArguments>
) {
    private val mutex = Mutex()
    private var lastUsedLoadData: LoadData<KeyData, LoadArguments> = initialLoadData

    suspend fun loadNext(loadArguments: LoadArguments): MultiplatformResult<out T> = mutex.withLock {
        // The key is kept only when its page loads, so retrying after a failure fetches that page
        // again.
        val loadData = lastUsedLoadData.nextKey(loadArguments)
        pagingSource.getPagedData(loadData).also { if (it.isSuccess) lastUsedLoadData = loadData }
    }

    /**
     * Mirrors loadNext in the other direction; a failure leaves the position unchanged.
     */
    suspend fun loadPrevious(loadArguments: LoadArguments): MultiplatformResult<out T> = mutex.withLock {
        val loadData = lastUsedLoadData.previousKey(loadArguments)
        pagingSource.getPagedData(loadData).also { if (it.isSuccess) lastUsedLoadData = loadData }
    }
}
