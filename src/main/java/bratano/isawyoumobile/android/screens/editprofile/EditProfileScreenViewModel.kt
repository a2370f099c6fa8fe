/*
 * Backs the profile editing screen: it loads the stored user's profile into a Compose-observed
 * EditProfileScreenUiState, applies field edits, and sends profile update or account deletion
 * requests. All state lives in the single uiState value, which every handler replaces with a copy,
 * so each handler builds on the latest uiState. Loading goes from getUser to getUserById to
 * putUserDetailsToUiState, which replays the profile through the same change handlers the UI
 * calls, batched in one mutable snapshot. Each network call runs inside withLoadingState, which
 * sets Loading before the request and Idle after it; errors are logged and passed to optional
 * callbacks.
 */
package bratano.isawyoumobile.android.screens.editprofile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.Snapshot
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import bratano.isawyoumobile.android.core.BaseViewModel
import bratano.isawyoumobile.android.screens.base.addeditprofile.AddEditProfileModalViewType
import bratano.isawyoumobile.android.screens.base.addeditprofile.AddEditProfileReducer
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.TimeUtil
import bratano.isawyoumobile.android.util.formatters.formatToLocalDate
import bratano.isawyoumobile.android.util.typewrappers.LocalDateStable
import bratano.isawyoumobile.domain.interactor.AuthInteractor
import bratano.isawyoumobile.domain.interactor.UserInteractor
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.domain.model.response.onErrorAsync
import bratano.isawyoumobile.domain.model.response.onSuccessAsync
import bratano.isawyoumobile.domain.model.response.printErrorMessage
import bratano.isawyoumobile.domain.model.updateprofile.UpdateProfileModel
import bratano.isawyoumobile.domain.model.user.UserModel

class EditProfileScreenViewModel(
    private val userInteractor: UserInteractor,
    private val authInteractor: AuthInteractor,
) : BaseViewModel<EditProfileScreenUiState>() {
    
    /**
     * Backed by Compose mutable state, so screens reading uiState recompose whenever a handler
     * assigns a new copy; only this class and subclasses can assign it.
     */
    override var uiState by mutableStateOf(EditProfileScreenUiState())
        protected set
    
    fun getUser() {
        viewModelScope.launch {
            withLoadingState {
                // Precondition: a user id must already be stored, since a null id throws here.
                val userId = userInteractor.getUserId()!!
                val result = userInteractor
                    .getUserById(userId)
                    .onSuccessAsync { putUserDetailsToUiState(it) }
                // A failed load is only logged; the fields keep whatever they held before.
                result.onErrorAsync { it.printErrorMessage() }
            }
        }
    }
    
    private fun putUserDetailsToUiState(userModel: UserModel) {
        val birthdayLocalDate =
            TimeUtil.convertFromTimestampToLocalDate(userModel.birthDate)
        triggerMultipleEventsAsOneEvent {
            // Uses the first photo as the profile image, or null when the user has no photos.
            onProfileImageChange(userModel.photos.getOrNull(0))
            // Strips leading plus signs, so "+123" becomes "123"; a null phone becomes an empty
            // string.
            onPhoneNumberChange(userModel.phone?.dropWhile { it == '+' } ?: "")
            onNameChange(userModel.name)
            onHidePhoneNumberCheckChange(userModel.phoneIsHidden)
            onCityChange(userModel.city)
            onBirthdayChange(LocalDateStable(birthdayLocalDate))
            // Each saved entry is first written into the input field, because addFieldOfActivity
            // reads the text from uiState.fieldOfActivity rather than taking it as an argument.
            userModel.fieldsOfActivity.forEach { fieldOfActivity ->
                onFieldOfActivityChange(fieldOfActivity)
                addFieldOfActivity()
            }
            // Empties the input field after the loop so the last replayed entry is not left in the
            // text box.
            onFieldOfActivityChange("")
            // Uses the same set-then-add replay as the fields of activity above.
            userModel.lookingForActivities.forEach { lookingForActivity ->
                onLookingForActivityChange(lookingForActivity)
                addLookingForActivity()
            }
            onLookingForActivityChange("")
            onAboutChange(userModel.about ?: "")
        }
    }
    
    // Runs the state changes inside a mutable snapshot so they are applied together
    private fun triggerMultipleEventsAsOneEvent(eventsBlock: () -> Unit) {
        val snapshot = Snapshot.takeMutableSnapshot()
        try {
            // enter makes the snapshot current for the block and restores the previous one after
            // it, even if the block throws.
            snapshot.enter(eventsBlock)
            snapshot.apply()
        } finally {
            // Released once applied, or when the block throws.
            snapshot.dispose()
        }
    }
    
    /**
     * Typed as Any? so it can hold whatever the profile photo list contains, or null.
     */
    fun onProfileImageChange(profileImage: Any?) {
        uiState = uiState.copy(profileImage = profileImage)
    }
    
    fun onPhoneNumberChange(value: String) {
        uiState = uiState.copy(phoneNumber = value)
    }
    
    fun onHidePhoneNumberCheckChange(value: Boolean) {
        uiState = uiState.copy(hidePhoneNumberChecked = value)
    }
    
    fun onNameChange(value: String) {
        // The state is written inside the reducer's onReduced callback with the value the reducer
        // passes, not with the raw input.
        AddEditProfileReducer.OnNameChangeReducer(value).onReduced { newValue ->
            uiState = uiState.copy(name = newValue)
        }
    }
    
    fun onCityChange(value: String) {
        AddEditProfileReducer.OnCityChangeReducer(value).onReduced { newValue ->
            uiState = uiState.copy(city = newValue)
        }
    }
    
    fun onBirthdayChange(date: LocalDateStable) {
        // Keeps the formatted text in step with the date by setting both in one copy.
        uiState = uiState.copy(birthday = date, birthdayFormatted = formatToLocalDate(date.localDate))
    }
    
    fun changeModalViewType(type: AddEditProfileModalViewType) {
        uiState = uiState.copy(addEditProfileModalViewType = type)
    }
    
    fun onFieldOfActivityChange(value: String) {
        AddEditProfileReducer.OnFieldOfActivityChangeReducer(value).onReduced { newValue ->
            uiState = uiState.copy(fieldOfActivity = newValue)
        }
    }
    
    fun addFieldOfActivity() {
        // Passes the current list, the typed text, and onFieldOfActivityChange as the callback the
        // reducer can use to clear the input.
        AddEditProfileReducer.OnAddFieldOfActivity(
            addedFieldsOfActivity = uiState.addedFieldsOfActivity,
            fieldOfActivity = uiState.fieldOfActivity,
            onClearFieldActivity = ::onFieldOfActivityChange,
        ).onReduced { newValue ->
            uiState = uiState.copy(addedFieldsOfActivity = newValue)
        }
    }
    
    fun removeFieldOfActivity(fieldOfActivity: String) {
        // Removal is by value, matched against entries in uiState.addedFieldsOfActivity.
        AddEditProfileReducer.OnRemoveFieldOfActivity(
            addedFieldsOfActivity = uiState.addedFieldsOfActivity,
            fieldOfActivity = fieldOfActivity,
        ).onReduced { newValue ->
            uiState = uiState.copy(addedFieldsOfActivity = newValue)
        }
    }
    
    fun onLookingForActivityChange(value: String) {
        AddEditProfileReducer.OnLookingForActivityChangeReducer(value).onReduced { newValue ->
            uiState = uiState.copy(lookingForActivity = newValue)
        }
    }
    
    fun addLookingForActivity() {
        // Works like addFieldOfActivity, with onLookingForActivityChange as the clearing callback.
        AddEditProfileReducer.OnAddLookingForActivityReducer(
            addedLookingForActivities = uiState.addedLookingForActivities,
            lookingForActivity = uiState.lookingForActivity,
            onClearLookingForActivity = ::onLookingForActivityChange,
        ).onReduced { newValue ->
            uiState = uiState.copy(addedLookingForActivities = newValue)
        }
    }
    
    fun removeLookingForActivity(lookingForActivity: String) {
        AddEditProfileReducer.OnRemoveLookingForActivityReducer(
            addedLookingForActivities = uiState.addedLookingForActivities,
            lookingForActivity = lookingForActivity,
        ).onReduced { newValue ->
            uiState = uiState.copy(addedLookingForActivities = newValue)
        }
    }
    
    fun onAboutChange(value: String) {
        AddEditProfileReducer.OnAboutChangeReducer(value).onReduced { newValue ->
            uiState = uiState.copy(about = newValue)
        }
    }
    
    fun updateProfile(
        updateProfileModel: UpdateProfileModel,
        onSuccess: () -> Unit = {},
        onError: (ApiResponse.ApiError<ErrorResponseModel>) -> Unit = {},
    ) {
        viewModelScope.launch {
            withLoadingState {
                val result = userInteractor
                    .updateUser(updateProfileModel)
                    .onSuccessAsync {
                        // Callbacks run inside the coroutine once the request finishes, while the
                        // state is still Loading.
                        onSuccess()
                    }
                result.onErrorAsync { apiError ->
                    apiError.printErrorMessage()
                    // Logs the error first, then hands the same ApiError to the caller.
                    onError(apiError)
                }
            }
        }
    }
    
    fun deleteProfileAndWipeData(
        onSuccess: () -> Unit = {},
        onError: (ApiResponse.ApiError<ErrorResponseModel>) -> Unit = {}
    ) {
        viewModelScope.launch {
            withLoadingState {
                val result = userInteractor
                    .deleteUser()
                    .onSuccessAsync {
                        // Local data is cleared only after the server confirms deletion: first the
                        // stored user id, then the auth tokens, before onSuccess runs; on error
                        // nothing local is removed.
                        userInteractor.deleteUserId()
                        authInteractor.deleteTokens()
                        onSuccess()
                    }
                result.onErrorAsync { apiError ->
                    apiError.printErrorMessage()
                    onError(apiError)
                }
            }
        }
    }
    
    override suspend fun withLoadingState(block: suspend () -> Unit) {
        // Uses copy so a load flag change never discards field values set by other handlers.
        uiState = uiState.copy(loadState = LoadState.Loading)
        block()
        uiState = uiState.copy(loadState = LoadState.Idle)
    }
}
