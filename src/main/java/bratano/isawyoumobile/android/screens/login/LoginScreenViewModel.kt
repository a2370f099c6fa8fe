/*
 * Holds the phone number typed on the login screen and requests an SMS code for it. loadState is
 * switched to Loading for the request and back to Idle afterwards. The screen is told the outcome
 * through the callbacks it passes in.
 */
package bratano.isawyoumobile.android.screens.login

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import bratano.isawyoumobile.android.core.BaseViewModel
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.domain.interactor.AuthInteractor
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.domain.model.response.onErrorAsync
import bratano.isawyoumobile.domain.model.response.onSuccessAsync
import bratano.isawyoumobile.domain.model.response.printErrorMessage
import bratano.isawyoumobile.domain.model.smscode.GetSmsCodeModel

class LoginScreenViewModel(
    private val authInteractor: AuthInteractor
) : BaseViewModel<LoginScreenUiState>() {

    /**
     * Compose state, so screens that read uiState recompose on each copy; only this class can
     * write it.
     */
    override var uiState by mutableStateOf(LoginScreenUiState())
        protected set

    fun onPhoneNumberChange(value: String) {
        uiState = uiState.copy(phoneNumber = value)
    }

    /**
     * Requests an SMS code for "+" and the typed number; the callbacks run on the main thread.
     */
    fun getSmsCode(
        onSuccess: () -> Unit,
        onError: (ApiResponse.ApiError<ErrorResponseModel>) -> Unit
    ) {
        viewModelScope.launch {
            uiState = uiState.copy(loadState = LoadState.Loading)
            // The stored number has no '+', so a typed 9991234567 is sent as +9991234567.
            val result = authInteractor.getSmsCode(GetSmsCodeModel(phoneNumber = "+${uiState.phoneNumber}"))

            result.onSuccessAsync {
                onSuccess()
            }
            result.onErrorAsync { error ->
                error.printErrorMessage()
                onError(error)
            }
            // This reset runs after whichever callback fired, so loadState returns to Idle on both
            // success and error.
            uiState = uiState.copy(loadState = LoadState.Idle)
        }
    }
}
