/*
 * Holds the met-users screen state: a load state that starts Idle, the paged stream of met users
 * to display, and the search query, which starts empty.
 */
package bratano.isawyoumobile.android.screens.met

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import bratano.isawyoumobile.android.core.UiState
import bratano.isawyoumobile.android.domain.metuser.AndroidMetUserModel
import bratano.isawyoumobile.android.util.LoadState

data class MetScreenUiState(
    override val loadState: LoadState = LoadState.Idle,
    val metUsersFlow: Flow<PagingData<AndroidMetUserModel>>,
    val query: String = ""
) : UiState<LoadState>
