/*
 * Renders the registration form by filling the shared add/edit profile layout with values from
 * RegistrationScreenUiState and the caller's change callbacks, so the form keeps no state of its
 * own. The login field, with its suggestion list, and the register button are placed into that
 * layout as extra slot content. Photo selection goes through the supplied activity result
 * launcher. The birthday date picker is drawn over the form only while the UI state names it as
 * the open modal view.
 */
package bratano.isawyoumobile.android.screens.registration

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import java.util.Calendar
import bratano.isawyoumobile.android.screens.base.addeditprofile.AddEditProfileContent
import bratano.isawyoumobile.android.screens.base.addeditprofile.AddEditProfileModalViewType
import bratano.isawyoumobile.android.util.components.ui.ISawYouDatePickerDialog
import bratano.isawyoumobile.android.util.typewrappers.LocalDateStable
import bratano.isawyoumobile.android.util.ANY_IMAGE_MIME_TYPE

/**
 * Every value shown comes from uiState, and every edit is only reported through a callback. The
 * form therefore changes on screen only after the caller produces a new uiState with the updated
 * values.
 */
@Composable
internal fun RegistrationScreenContent(
    innerPadding: PaddingValues,
    uiState: RegistrationScreenUiState,
    onPhoneNumberChange: (String) -> Unit,
    onHidePhoneNumberCheckChange: (Boolean) -> Unit,
    onNameChange: (String) -> Unit,
    onLoginChange: (String) -> Unit,
    onSuggestionClick: (String) -> Unit,
    onCityChange: (String) -> Unit,
    onBirthdayClick: () -> Unit,
    onFieldOfActivityChange: (String) -> Unit,
    onRemoveFieldOfActivity: (String) -> Unit,
    onAddFieldOfActivity: () -> Unit,
    onLookingForActivityNameChange: (String) -> Unit,
    onRemoveLookingForActivityName: (String) -> Unit,
    onAddLookingForActivityName: () -> Unit,
    onAboutChange: (String) -> Unit,
    minDateForDatePicker: Calendar,
    onBirthdayChange: (LocalDateStable) -> Unit,
    onDismissModalView: () -> Unit,
    getPhotoLauncher: ManagedActivityResultLauncher<String, Uri?>,
    context: Context,
    onRegisterButtonClick: () -> Unit
){
    // The photo button only launches the picker with ANY_IMAGE_MIME_TYPE, and the picked Uri goes
    // to the launcher's own result callback rather than back through this function. Suggestions
    // show only while uiState.suggestions is non-empty, for example after a login conflict
    // response has filled the list.
    AddEditProfileContent(
        modifier = Modifier.padding(innerPadding),
        profileImageModel = uiState.profileImage.uri,
        onChangePhotoButtonClick = { getPhotoLauncher.launch(ANY_IMAGE_MIME_TYPE) },
        phoneNumber = uiState.phoneNumber,
        onPhoneNumberChange = onPhoneNumberChange,
        hidePhoneNumber = uiState.hidePhoneNumberChecked,
        onHidePhoneNumberChange = onHidePhoneNumberCheckChange,
        name = uiState.name,
        onNameChange = onNameChange,
        additionalFieldsContent = {
            LoginSectionContent(
                modifier = Modifier,
                login = uiState.login,
                onLoginChanged = onLoginChange,
                showLoginSuggestions = uiState.suggestions.isNotEmpty(),
                uiState = uiState,
                onSuggestionClicked = onSuggestionClick,
                context = context
            )
        },
        city = uiState.city,
        onCityChange = onCityChange,
        onBirthdayClick = onBirthdayClick,
        birthdayFormatted = uiState.birthdayFormatted,
        fieldOfActivity = uiState.fieldOfActivity,
        onFieldOfActivityChange = onFieldOfActivityChange,
        onRemoveFieldOfActivity = onRemoveFieldOfActivity,
        onAddFieldOfActivity = onAddFieldOfActivity,
        addedFieldsOfActivity = uiState.addedFieldsOfActivity,
        lookingForActivityName = uiState.lookingForActivity,
        onLookingForActivityChange = onLookingForActivityNameChange,
        onRemoveLookingForActivity = onRemoveLookingForActivityName,
        onAddLookingForActivity = onAddLookingForActivityName,
        addedLookingForActivities = uiState.addedLookingForActivities,
        about = uiState.about,
        onAboutChange = onAboutChange,
        content = {
            RegisterButtonSection(
                modifier = Modifier,
                uiState = uiState,
                onRegisterClicked = onRegisterButtonClick,
            )
        }
    )

    // The dialog is composed after the form, so it appears above it. It stays open until
    // onDismissModalView leads to a uiState whose modal type is no longer the date picker.
    if (uiState.addEditProfileModalViewType == AddEditProfileModalViewType.Common.DatePicker) {
        // Selectable birthdays run from minDateForDatePicker up to now, both in epoch millis, so a
        // future date can never be picked. The done button closes the dialog the same way a
        // dismiss does.
        ISawYouDatePickerDialog(
            onDateSelected = onBirthdayChange,
            initDate = uiState.birthday,
            minDate = minDateForDatePicker.time.time,
            maxDate = System.currentTimeMillis(),
            onDoneButtonClick = onDismissModalView,
            onDismissRequest = onDismissModalView,
        )
    }
}
