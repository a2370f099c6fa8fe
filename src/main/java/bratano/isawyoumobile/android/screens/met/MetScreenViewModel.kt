/*
 * Runs the met-users screen through one Compose-observed state object. The UI writes the search
 * query through onQueryChange and asks for a fresh paged stream through getMetUsers. Each paging
 * source reads the query only when it is created, so changing the query does not by itself reload
 * the list. A new flow from getMetUsers, or a new source the pager creates, applies it.
 * withLoadingState marks a suspend block as Loading, then back to Idle.
 */
package bratano.isawyoumobile.android.screens.met

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.Flow
import bratano.isawyoumobile.android.core.BaseViewModel
import bratano.isawyoumobile.android.data.DeviceMeetingsPagingSource
import bratano.isawyoumobile.android.domain.metuser.AndroidMetUserModel
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.domain.interactor.DeviceInteractor
import bratano.isawyoumobile.domain.interactor.LoggerInteractor
import bratano.isawyoumobile.domain.interactor.UserInteractor
import bratano.isawyoumobile.util.DEVICE_MEETINGS_PAGE_SIZE

class MetScreenViewModel(
    private val deviceInteractor: DeviceInteractor,
    private val loggerInteractor: LoggerInteractor,
    private val userInteractor: UserInteractor
) : BaseViewModel<MetScreenUiState>() {

    /**
     * Backed by mutableStateOf, so every reassignment triggers recomposition. The first flow is
     * built here, and its factory reads uiState only later, when the pager creates a source.
     */
    override var uiState: MetScreenUiState by mutableStateOf(
        MetScreenUiState(
            metUsersFlow = getNewPagingDataFlow()
        )
    )
        protected set

    /**
     * A query of " bob " reaches the source as "bob". cachedIn(viewModelScope) shares loaded pages
     * among collectors until the ViewModel is cleared.
     */
    private fun getNewPagingDataFlow(): Flow<PagingData<AndroidMetUserModel>> {
        return Pager(
            config = PagingConfig(pageSize = DEVICE_MEETINGS_PAGE_SIZE),
            // Each new paging source uses the query current at the time it is created
            pagingSourceFactory = {
                DeviceMeetingsPagingSource(
                    uiState.query.trim(),
                    deviceInteractor,
                    loggerInteractor,
                    userInteractor,
                )
            }
        ).flow.cachedIn(viewModelScope)
    }

    /**
     * Swaps in a whole new flow rather than invalidating the old one, so the UI must collect the
     * replacement to see results for the current query.
     */
    fun getMetUsers() {
        uiState = uiState.copy(metUsersFlow = getNewPagingDataFlow())
    }

    /**
     * Only stores the text; nothing is fetched until a paging source is next created.
     */
    fun onQueryChange(newValue: String) {
        uiState = uiState.copy(query = newValue)
    }

    /**
     * If block throws, the exception propagates before the reset, and loadState remains Loading.
     */
    override suspend fun withLoadingState(block: suspend () -> Unit) {
        uiState = uiState.copy(loadState = LoadState.Loading)
        block()
        uiState = uiState.copy(loadState = LoadState.Idle)
    }
}
