/*
 * Drives the own-profile screen: getUser reads the stored user id, fetches that user and copies
 * the mapped result into uiState, while logOut clears the stored id and tokens before calling
 * back. uiState is kept in a Compose mutable state, so each copy assigned to it is seen by
 * composables reading it. Both methods run in viewModelScope coroutines, which stop when the
 * ViewModel is cleared.
 */
package bratano.isawyoumobile.android.screens.ownprofile

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import bratano.isawyoumobile.android.core.BaseViewModel
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.mappers.toAndroidUserModel
import bratano.isawyoumobile.domain.interactor.AuthInteractor
import bratano.isawyoumobile.domain.interactor.UserInteractor
import bratano.isawyoumobile.domain.model.response.onErrorAsync
import bratano.isawyoumobile.domain.model.response.onSuccessAsync
import bratano.isawyoumobile.domain.model.response.printErrorMessage

class OwnProfileScreenViewModel(
    private val userInteractor: UserInteractor,
    private val authInteractor: AuthInteractor
) : BaseViewModel<OwnProfileScreenUiState>() {

    private val uiStateHolder = mutableStateOf(OwnProfileScreenUiState())
    override var uiState: OwnProfileScreenUiState
        get() = uiStateHolder.value
        protected set(value) { uiStateHolder.value = value }

    fun getUser() {
        viewModelScope.launch {
            withLoadingState {
                // The !! throws if no user id is stored, and that exception leaves
                // withLoadingState before Idle is restored.
                val userId = userInteractor.getUserId()!!
                val response = userInteractor.getUserById(userId)

                response
                    .onSuccessAsync {
                        // Only the user field changes, so the loadState set by withLoadingState is
                        // kept.
                        uiState = uiState.copy(
                            user = it.toAndroidUserModel()
                        )
                    }
                    .onErrorAsync {
                        // On error the previously shown user stays in uiState unchanged.
                        it.printErrorMessage()
                    }
            }
        }
    }

    fun logOut(onLoggedOut: () -> Unit) {
        viewModelScope.launch {
            userInteractor.deleteUserId()
            authInteractor.deleteTokens()
            // Runs only after both deletions return, since they run in order in one coroutine.
            onLoggedOut()
        }
    }

    // Marks the screen as loading while the block runs, then back to idle
    override suspend fun withLoadingState(block: suspend () -> Unit) {
        uiState = uiState.copy(loadState = LoadState.Loading)
        block()
        // Skipped if block throws, so loadState then stays Loading.
        uiState = uiState.copy(loadState = LoadState.Idle)
    }
}
