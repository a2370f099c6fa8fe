/*
 * Holds the registration form's state in a Compose state holder, so every handler swaps in a whole
 * new copy of the state and the UI recomposes from it. Name, city, field-of-activity, looking-for
 * and about edits go through AddEditProfileReducer and are written only from its onReduced
 * callback. The other fields are written directly. Login edits are cut to a maximum length and
 * clear the login suggestions. registerUser starts the request in viewModelScope, marks the state
 * as loading around it, and hands the outcome to the caller's callbacks.
 */
package bratano.isawyoumobile.android.screens.registration

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.launch
import bratano.isawyoumobile.android.core.BaseViewModel
import bratano.isawyoumobile.android.screens.base.addeditprofile.AddEditProfileModalViewType
import bratano.isawyoumobile.android.screens.base.addeditprofile.AddEditProfileReducer
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.formatters.formatToLocalDate
import bratano.isawyoumobile.android.util.typewrappers.LocalDateStable
import bratano.isawyoumobile.android.util.typewrappers.UriStable
import bratano.isawyoumobile.domain.interactor.AuthInteractor
import bratano.isawyoumobile.domain.model.register.RegisterErrorResponseModel
import bratano.isawyoumobile.domain.model.register.RegisterModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.onError
import bratano.isawyoumobile.domain.model.response.onSuccess
import bratano.isawyoumobile.domain.model.response.printErrorMessage
import bratano.isawyoumobile.util.LOGIN_MAX_LENGTH

class RegistrationScreenViewModel(
    private val authInteractor: AuthInteractor,
) : BaseViewModel<RegistrationScreenUiState>() {

    /**
     * Backing Compose state: reading uiState during composition subscribes to this holder, and
     * each assignment to it triggers recomposition.
     */
    private val uiStateHolder = mutableStateOf(
        RegistrationScreenUiState()
    )

    override var uiState: RegistrationScreenUiState
        get() = uiStateHolder.value
        /**
         * Only this class and its subclasses replace the state, so outside callers must go through
         * the handler methods below.
         */
        protected set(value) {
            uiStateHolder.value = value
        }

    fun onProfileImageChange(uri: Uri?) {
        // The nullable uri is wrapped as is, so passing null stores a UriStable holding null
        // rather than leaving the old image.
        uiState = uiState.copy(
            profileImage = UriStable(uri)
        )
    }

    fun onPhoneNumberChange(value: String) {
        uiState = uiState.copy(
            phoneNumber = value,
        )
    }

    fun onHidePhoneNumberCheckChange(value: Boolean) {
        uiState = uiState.copy(
            hidePhoneNumberChecked = value
        )
    }

    fun onNameChange(value: String) {
        // State changes only inside the callback, using the value the reducer hands back, which
        // need not equal the raw input.
        AddEditProfileReducer.OnNameChangeReducer(value).onReduced { name ->
            uiState = uiState.copy(
                name = name,
            )
        }
    }

    private fun onLoginChangeInternal(value: String) {
        // take keeps at most LOGIN_MAX_LENGTH characters, so longer input is cut and shorter input
        // is stored unchanged.
        uiState = uiState.copy(
            login = value.take(LOGIN_MAX_LENGTH)
        )
        // Suggestions are cleared on every login write, including applySuggestion, so the list
        // disappears once a variant is picked.
        onSuggestionsChange(emptyList())
    }

    /**
     * Public so suggestion lists produced outside this class can be pushed in;
     * onLoginChangeInternal also calls it with an empty list.
     */
    fun onSuggestionsChange(loginVariants: List<String>) {
        uiState = uiState.copy(
            suggestions = loginVariants.toPersistentList()
        )
    }

    fun onLoginChange(value: String) {
        onLoginChangeInternal(value)
    }

    /**
     * A picked suggestion takes the same path as typing, so it is truncated and clears the
     * suggestion list in the same way.
     */
    fun applySuggestion(value: String) {
        onLoginChangeInternal(value)
    }

    fun onCityChange(value: String) {
        AddEditProfileReducer.OnCityChangeReducer(value).onReduced { newValue ->
            uiState = uiState.copy(
                city = newValue
            )
        }
    }

    /**
     * The date and its formatted text are set in one copy, so the two never disagree in any
     * published state.
     */
    fun onBirthdayChange(date: LocalDateStable) {
        uiState = uiState.copy(
            birthday = date,
            birthdayFormatted = formatToLocalDate(date.localDate)
        )
    }

    fun changeModalViewType(type: AddEditProfileModalViewType) {
        uiState = uiState.copy(
            addEditProfileModalViewType = type
        )
    }

    fun onFieldOfActivityChange(value: String) {
        AddEditProfileReducer.OnFieldOfActivityChangeReducer(value).onReduced {
            uiState = uiState.copy(
                fieldOfActivity = it
            )
        }
    }

    fun addFieldOfActivity() {
        // The current list and pending text are read at call time. onClearFieldActivity goes back through
        // the same reducer as typing, so clearing the input obeys the same rules.
        AddEditProfileReducer.OnAddFieldOfActivity(
            uiState.addedFieldsOfActivity,
            uiState.fieldOfActivity,
            onClearFieldActivity = { emptyValue -> onFieldOfActivityChange(emptyValue) }
        ).onReduced { addedFieldsOfActivity ->
            uiState = uiState.copy(
                addedFieldsOfActivity = addedFieldsOfActivity
            )
        }
    }

    fun removeFieldOfActivity(fieldOfActivity: String) {
        AddEditProfileReducer.OnRemoveFieldOfActivity(
            uiState.addedFieldsOfActivity,
            fieldOfActivity
        ).onReduced { addedFieldsOfActivity ->
            uiState = uiState.copy(
                addedFieldsOfActivity = addedFieldsOfActivity
            )
        }
    }

    fun onLookingForActivityChange(value: String) {
        AddEditProfileReducer.OnLookingForActivityChangeReducer(value).onReduced {
            uiState = uiState.copy(
                lookingForActivity = it
            )
        }
    }

    /**
     * This works the same way as addFieldOfActivity: the current list and pending text are read at
     * call time, and the input is cleared through the typing reducer.
     */
    fun addLookingForActivity() {
        AddEditProfileReducer.OnAddLookingForActivityReducer(
            uiState.addedLookingForActivities,
            uiState.lookingForActivity,
            onClearLookingForActivity = { emptyValue -> onLookingForActivityChange(emptyValue) }
        ).onReduced { addedLookingForActivities ->
            uiState = uiState.copy(
                addedLookingForActivities = addedLookingForActivities
            )
        }
    }

    /**
     * The reducer gets the list as it is at call time and returns the list to store.
     */
    fun removeLookingForActivity(lookingForActivity: String) {
        AddEditProfileReducer.OnRemoveLookingForActivityReducer(
            uiState.addedLookingForActivities,
            lookingForActivity
        ).onReduced { addedLookingForActivities ->
            uiState = uiState.copy(
                addedLookingForActivities = addedLookingForActivities
            )
        }
    }

    fun onAboutChange(value: String) {
        AddEditProfileReducer.OnAboutChangeReducer(value).onReduced { about ->
            uiState = uiState.copy(
                about = about
            )
        }
    }

    private fun onLoadStateChange(loadState: LoadState) {
        uiState = uiState.copy(
            loadState = loadState
        )
    }

    /**
     * The callbacks run inside a coroutine in viewModelScope, so if the ViewModel is cleared
     * before the request finishes, the coroutine is cancelled and they may never be called.
     */
    fun registerUser(
        registerModel: RegisterModel,
        onSuccess: () -> Unit,
        onError: (ApiResponse.ApiError<RegisterErrorResponseModel>) -> Unit
    ) {
        viewModelScope.launch {
            withLoadingState {
                authInteractor.register(registerModel)
                    .onSuccess {
                        onSuccess()
                    }
                    .onError { error ->
                        error.printErrorMessage()
                        onError(error)
                    }
            }
        }
    }

    /**
     * Loading is set before block runs and Idle only after it returns, so onSuccess or onError run
     * while the state still shows Loading.
     */
    override suspend fun withLoadingState(block: suspend () -> Unit) {
        onLoadStateChange(LoadState.Loading)
        block()
        onLoadStateChange(LoadState.Idle)
    }
}
