/*
 * Keeps the main container screen's state as Compose-observed state and loads the user when the
 * view model is created. The init block calls getUser, which reads the stored user id, fetches
 * that user and puts the mapped model into uiState; a failure only prints its error message.
 * startSendingLocation passes the injected use case and interactors to LocationSender.
 * setPermissionsMessageStatus records whether the permissions warning was shown.
 */
package bratano.isawyoumobile.android.screens.main

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import bratano.isawyoumobile.android.LocationSender
import bratano.isawyoumobile.android.core.BaseViewModel
import bratano.isawyoumobile.android.util.mappers.toAndroidUserModel
import bratano.isawyoumobile.domain.interactor.ChatInteractor
import bratano.isawyoumobile.domain.interactor.DeviceInteractor
import bratano.isawyoumobile.domain.interactor.LoggerInteractor
import bratano.isawyoumobile.domain.interactor.UserInteractor
import bratano.isawyoumobile.domain.model.response.onError
import bratano.isawyoumobile.domain.model.response.onSuccess
import bratano.isawyoumobile.domain.model.response.printErrorMessage
import bratano.isawyoumobile.domain.usecase.GetLocationUpdatesUseCase

class MainContainerScreenViewModel(
    private val userInteractor: UserInteractor,
    private val deviceInteractor: DeviceInteractor,
    private val loggerInteractor: LoggerInteractor,
    private val chatInteractor: ChatInteractor,
    private val getLocationUpdatesUseCase: GetLocationUpdatesUseCase
) : BaseViewModel<MainScreenUiState>() {

    /**
     * Backed by mutableStateOf, so assigning a new copy notifies Compose readers; the protected
     * setter keeps writes inside this class and its subclasses.
     */
    override var uiState by mutableStateOf(MainScreenUiState())
        protected set

    init {
        getUser()
    }

    fun startSendingLocation() {
        LocationSender.startSendingLocationDuringApplicationLifetime(
            getLocationUpdatesUseCase,
            deviceInteractor,
            loggerInteractor,
            userInteractor
        )
    }

    fun getUser() {
        viewModelScope.launch {
            // With no stored id (null), the coroutine ends and uiState keeps the default empty
            // user.
            val userId = userInteractor.getUserId() ?: return@launch
            userInteractor.getUserById(
                userId
            ).onSuccess {
                uiState = uiState.copy(
                    user = it.toAndroidUserModel()
                )
            }.onError { it.printErrorMessage() }
        }
    }

    fun setPermissionsMessageStatus(shown: Boolean) {
        uiState = uiState.copy(permissionsWarningShown = shown)
    }
}
