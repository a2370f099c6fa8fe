package bratano.isawyoumobile.android.screens.smscode

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import bratano.isawyoumobile.android.core.BaseViewModel
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.domain.interactor.AuthInteractor
import bratano.isawyoumobile.domain.interactor.UserInteractor
import bratano.isawyoumobile.domain.model.confirmphone.ConfirmPhoneModel
import bratano.isawyoumobile.domain.model.login.LoginModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.domain.model.response.onErrorAsync
import bratano.isawyoumobile.domain.model.response.onSuccessAsync
import bratano.isawyoumobile.domain.model.response.printErrorMessage
import bratano.isawyoumobile.domain.model.smscode.GetSmsCodeModel
import bratano.isawyoumobile.util.SMS_CODE_LENGTH

class SmsCodeScreenViewModel(
    private val authInteractor: AuthInteractor,
    private val userInteractor: UserInteractor
) : BaseViewModel<SmsCodeScreenUiState>() {

    override var uiState by mutableStateOf(SmsCodeScreenUiState())
        protected set

    fun onSmsCodeChange(value: String) {
        // Non-digits are dropped and the code is cut to six digits, so "12a34567" becomes
        // "123456".
        uiState = uiState.copy(smsCode = value.filter { it.isDigit() }.take(SMS_CODE_LENGTH))
    }

    fun resendCode(
        getSmsCodeModel: GetSmsCodeModel,
        onError: (ApiResponse.ApiError<ErrorResponseModel>) -> Unit
    ) {
        // -1 means no cooldown is running; any other value ignores the resend request, so taps
        // during the countdown send nothing.
        if (uiState.resendCodeCooldown == COOLDOWN_INITIAL_VALUE) {
            viewModelScope.launch {
                // The cooldown starts before the request, so a second tap while it runs sends
                // nothing; it runs whether the request succeeds or fails.
                startTimer()
                val result = authInteractor.getSmsCode(getSmsCodeModel)
                result.onErrorAsync {error ->
                    error.printErrorMessage()
                    onError(error)
                }
            }
        }
    }

    fun login(
        model: Any,
        isNewUser: Boolean,
        onSuccess: () -> Unit,
        onError: (ApiResponse.ApiError<ErrorResponseModel>) -> Unit
    ) {
        viewModelScope.launch {
            uiState = uiState.copy(loadState = LoadState.Loading)
            val result = if (isNewUser) {
                // The cast throws ClassCastException if the model type does not match isNewUser,
                // because ConfirmPhoneModel is expected for new users and LoginModel otherwise.
                authInteractor.confirmPhone(model as ConfirmPhoneModel)
            } else {
                authInteractor.login(model as LoginModel)
            }

            // The user id is saved before the tokens, since storing the tokens switches the root
            // graph to the main screen and clears this view model; NonCancellable lets the block
            // still start the push token refresh, and onSuccess runs last.
            result.onSuccessAsync(Dispatchers.Main + NonCancellable) {
                userInteractor.saveUserId(it.id)
                authInteractor.saveTokens(it)
                sendNewPushToken()
                onSuccess()
            }
            result.onErrorAsync { error ->
                error.printErrorMessage()
                onError(error)
            }
            // Runs after either branch, so loading is cleared on success and on API error alike.
            uiState = uiState.copy(loadState = LoadState.Idle)
        }
    }

    private fun sendNewPushToken() {
        // Drop the current push token and request a new one
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener {
            if (it.isSuccessful) {
                FirebaseMessaging.getInstance().token
            }
        }
    }

    // Counts the resend cooldown down from 60 seconds, then marks resending as available
    private fun startTimer() {
        viewModelScope.launch {
            // Publishes 60000 down to 1000 ms in 1000 ms steps, so the UI sees 60 distinct values
            // over about 60 seconds before the reset.
            for (i in COOLDOWN_VALUE_MS downTo 1000L step 1000L) {
                uiState = uiState.copy(resendCodeCooldown = i)
                delay(1000L)
            }
            uiState = uiState.copy(resendCodeCooldown = COOLDOWN_INITIAL_VALUE)
        }
    }

}
