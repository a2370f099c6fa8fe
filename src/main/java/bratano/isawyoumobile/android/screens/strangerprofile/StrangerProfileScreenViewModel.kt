/*
 * Loads a user's profile by id into Compose-observable state and records the current user's id.
 * The init coroutine fetches the current id, and getProfileById runs the request inside
 * withLoadingState, which sets loadState to Loading before it and Idle after it. Every update
 * replaces uiState with a copy, and the setter writes that copy into a mutableStateOf holder.
 */
package bratano.isawyoumobile.android.screens.strangerprofile

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import bratano.isawyoumobile.android.core.BaseViewModel
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.mappers.toAndroidUserModel
import bratano.isawyoumobile.domain.interactor.UserInteractor
import bratano.isawyoumobile.domain.model.response.onError
import bratano.isawyoumobile.domain.model.response.onSuccess
import bratano.isawyoumobile.domain.model.response.printErrorMessage

class StrangerProfileScreenViewModel(
    private val userInteractor: UserInteractor
) : BaseViewModel<StrangerProfileScreenUiState>() {

    /**
     * Backs uiState, so composables that read uiState recompose on each assignment.
     */
    private val uiStateHolder = mutableStateOf(StrangerProfileScreenUiState())
    override var uiState: StrangerProfileScreenUiState
        get() = uiStateHolder.value
        protected set(value) {
            uiStateHolder.value = value
        }

    fun getProfileById(id: Int) {
        viewModelScope.launch {
            withLoadingState {
                userInteractor.getUserById(id)
                    .onSuccess {
                        uiState = uiState.copy(userModel = it.toAndroidUserModel())
                    }
                    .onError {
                        it.printErrorMessage()
                    }
            }
        }
    }

    init {
        viewModelScope.launch {
            val userId = userInteractor.getUserId()!!

            // The copy is taken when the id arrives, so it keeps any fields a concurrent profile
            // load set before then.
            uiState = uiState.copy(currentUserId = userId)
        }
    }


    /**
     * Copies made inside block keep loadState at Loading, and only the final copy sets it back to
     * Idle.
     */
    override suspend fun withLoadingState(block: suspend () -> Unit) {
        uiState = uiState.copy(loadState = LoadState.Loading)
        block()
        uiState = uiState.copy(loadState = LoadState.Idle)
    }
}
