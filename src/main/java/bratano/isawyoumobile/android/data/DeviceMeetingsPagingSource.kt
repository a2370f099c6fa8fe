/*
 * Pages device meetings for the Android Paging library. load runs on the IO dispatcher and turns
 * its key into a row offset. getMeetings fetches rows from DeviceInteractor and maps them to
 * AndroidMetUserModel. A key counts pageSize-sized blocks of rows, so a load larger than pageSize
 * advances the key by several blocks. Fetch errors are thrown in getMeetings and reported by load
 * as LoadResult.Error.
 */
package bratano.isawyoumobile.android.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import bratano.isawyoumobile.android.domain.metuser.AndroidMetUserModel
import bratano.isawyoumobile.android.util.TimeUtil
import bratano.isawyoumobile.android.util.mappers.toAndroidMetUserModel
import bratano.isawyoumobile.domain.interactor.DeviceInteractor
import bratano.isawyoumobile.domain.interactor.LoggerInteractor
import bratano.isawyoumobile.domain.interactor.UserInteractor
import bratano.isawyoumobile.domain.model.logger.DebugLog
import bratano.isawyoumobile.domain.model.response.onError
import bratano.isawyoumobile.domain.model.response.onSuccessAsync
import bratano.isawyoumobile.domain.model.response.printErrorMessage
import bratano.isawyoumobile.util.DEVICE_MEETINGS_PAGE_SIZE

/**
 * query is passed unchanged to every fetch. pageSize must be nonzero, since both load and
 * getRefreshKey divide by it.
 */
class DeviceMeetingsPagingSource(
    val query: String,
    private val deviceInteractor: DeviceInteractor,
    private val loggerInteractor: LoggerInteractor,
    private val userInteractor: UserInteractor,
    val pageSize: Int = PAGE_SIZE,
) : PagingSource<Int, AndroidMetUserModel>() {

    companion object {
        const val PAGE_SIZE = DEVICE_MEETINGS_PAGE_SIZE
    }

    override fun getRefreshKey(state: PagingState<Int, AndroidMetUserModel>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val closestPageToPosition = state.closestPageToPosition(anchorPosition) ?: return null
        // Recovers the anchor page's own key from a neighbouring key (a page spans data.size /
        // pageSize keys); null makes a refresh start again from key 0.
        return closestPageToPosition.prevKey?.plus(1)
            ?: closestPageToPosition.nextKey?.minus(closestPageToPosition.data.size / pageSize)
    }

    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, AndroidMetUserModel> = withContext(Dispatchers.IO) {
        try {
            val key = params.key ?: 0

            // For example, pageSize 20 and key 3 give offset 60, whatever loadSize this request
            // uses.
            val offset = pageSize * key

            val meetings = getMeetings(query, params.loadSize, offset)

            val prevKey = if (key == 0) null else key - 1
            // Only a full page yields a next key; a shorter page ends appending. For example, an
            // initial loadSize of 60 with pageSize 20 at key 0 gives nextKey 3, so the next append
            // starts at offset 60.
            val nextKey = if (meetings.size == params.loadSize) {
                key + (params.loadSize / pageSize)
            } else null

            LoadResult.Page(
                data = meetings,
                prevKey = prevKey,
                nextKey = nextKey
            )
        } catch (exception: Exception) {
            // Exceptions from the fetch or the mapping become an error result here instead of
            // propagating to the pager.
            LoadResult.Error(exception)
        }
    }

    private suspend fun getMeetings(
        query: String,
        limit: Int,
        offset: Int
    ): List<AndroidMetUserModel> {
        val list = mutableListOf<AndroidMetUserModel>()
        val meetings = deviceInteractor.getDeviceMeetings(limit, offset, query)

        // An error response is thrown, so load returns LoadResult.Error rather than an empty page.
        meetings.onSuccessAsync {
            list.addAll(it.meetings.map { meeting -> meeting.toAndroidMetUserModel() })
        }.onError { error ->
            error.printErrorMessage()
            throw IllegalStateException("Cannot get meetings: ${error.name}")
        }

        return list
    }

    /**
     * Stamps the current time and user id, attaches the users' string form under "metUsers", and
     * sends the serialized log.
     */
    private suspend fun sendLog(users: List<AndroidMetUserModel>) {
        val timeStamp = TimeUtil.getCurrentTimeWithPattern()
        val userId = userInteractor.getUserId()

        val debugLog = DebugLog(
            tag = "DeviceMeetingPagingSource",
            platform = "Android",
            userId = userId,
            timeStamp = timeStamp
        )
            .addExtraData("metUsers", users.toString())

        loggerInteractor.sendLog(debugLog.convertToString())
    }
}
