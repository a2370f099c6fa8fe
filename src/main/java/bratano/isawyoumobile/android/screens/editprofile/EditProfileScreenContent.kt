/*
 * Lays out the edit profile screen by passing fields of EditProfileScreenUiState and the caller's
 * callbacks into the shared AddEditProfileContent form, with the save and delete buttons as its
 * slot content. No state is kept here: each edit goes out through a callback, and the screen
 * changes only when the caller recomposes it with a new state. The photo button gets a
 * PickPhotoAction built from the launcher, so a picked Uri reaches whatever callback registered
 * that launcher. A recomposition logger watches the same values the form receives. The modal type
 * in the state selects a date picker, a deletion confirmation dialog or nothing.
 */
package bratano.isawyoumobile.android.screens.editprofile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.vk.compose.test.tag.applier.applyTestTag
import com.vk.compose.test.tag.drawer.drawTestTag
import com.vk.recompose.highlighter.HighlighterModifier
import com.vk.recompose.logger.RecomposeLogger
import java.util.Calendar
import bratano.isawyoumobile.android.screens.base.addeditprofile.AddEditProfileContent
import bratano.isawyoumobile.android.screens.base.addeditprofile.AddEditProfileModalViewType
import bratano.isawyoumobile.android.util.components.ui.ISawYouDatePickerDialog
import bratano.isawyoumobile.android.util.typewrappers.LocalDateStable

/**
 * Composable body of the edit profile screen; it draws the shared add/edit profile form, logs
 * recompositions and shows at most one modal view.
 */
@Composable
internal fun EditProfileScreenContent(
    innerPadding: PaddingValues,
    uiState: EditProfileScreenUiState,
    onPhoneNumberChange: (String) -> Unit,
    onHidePhoneNumberCheckChange: (Boolean) -> Unit,
    onNameChange: (String) -> Unit,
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
    onSaveButtonClick: () -> Unit,
    onDeleteProfileButtonClick: () -> Unit,
    onConfirmProfileDeletionButtonClick: () -> Unit,
) {
    // Modifiers apply outside-in, so the test tag sits outside the inner padding and the
    // highlighter sits inside it; reordering the chain changes which bounds each of them covers.
    AddEditProfileContent(
        modifier = Modifier.applyTestTag("EditProfileScreen.kt-EditProfileScreen(2941)-AddEditProfileContent(10356)")
            .then(
                Modifier
                    .padding(innerPadding)
                    .then(HighlighterModifier)
            )
            .drawTestTag(),
        profileImageModel = uiState.profileImage,
        onChangePhotoButtonClick = PickPhotoAction(getPhotoLauncher),
        phoneNumber = uiState.phoneNumber,
        onPhoneNumberChange = onPhoneNumberChange,
        hidePhoneNumber = uiState.hidePhoneNumberChecked,
        onHidePhoneNumberChange = onHidePhoneNumberCheckChange,
        name = uiState.name,
        onNameChange = onNameChange,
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
            EditProfileButtons(uiState, onSaveButtonClick, onDeleteProfileButtonClick)
        }
    )

    // Logs which of the content arguments caused a recomposition
    RecomposeLogger(
        "EditProfileScreen.kt:EditProfileScreen:ISawYouContainer:AddEditProfileContent",
        mapOf(
            "profileImageModel" to uiState.profileImage,
            "phoneNumber" to uiState.phoneNumber,
            "onPhoneNumberChange" to onPhoneNumberChange,
            "hidePhoneNumber" to uiState.hidePhoneNumberChecked,
            "onHidePhoneNumberChange" to onHidePhoneNumberCheckChange,
            "name" to uiState.name,
            "onNameChange" to onNameChange,
            "city" to uiState.city,
            "onCityChange" to onCityChange,
            "onBirthdayClick" to onBirthdayClick,
            "birthdayFormatted" to uiState.birthdayFormatted,
            "fieldOfActivity" to uiState.fieldOfActivity,
            "onFieldOfActivityChange" to onFieldOfActivityChange,
            "onRemoveFieldOfActivity" to onRemoveFieldOfActivity,
            "onAddFieldOfActivity" to onAddFieldOfActivity,
            "addedFieldsOfActivity" to uiState.addedFieldsOfActivity,
            "lookingForActivityName" to uiState.lookingForActivity,
            "onLookingForActivityChange" to onLookingForActivityNameChange,
            "onRemoveLookingForActivity" to onRemoveLookingForActivityName,
            "onAddLookingForActivity" to onAddLookingForActivityName,
            "addedLookingForActivities" to uiState.addedLookingForActivities,
            "about" to uiState.about,
            "onAboutChange" to onAboutChange
        )
    )

    // Shows the modal view selected in the UI state, if any
    when (uiState.addEditProfileModalViewType) {
        // Values from two groups, Common and EditProfile, are matched against the same state
        // field; any other value falls to the else branch and nothing is shown, so the dialog
        // disappears as soon as the state changes.
        AddEditProfileModalViewType.Common.DatePicker -> {
            // The earliest date is passed as epoch milliseconds through Calendar.time.time, and
            // the latest is System.currentTimeMillis(). Both are read again on every
            // recomposition. onDismissModalView fills two separate callback parameters, so either
            // path closes the modal the same way.
            ISawYouDatePickerDialog(
                onBirthdayChange,
                uiState.birthday,
                minDateForDatePicker.time.time,
                System.currentTimeMillis(),
                onDismissModalView,
                onDismissModalView
            )
        }
        AddEditProfileModalViewType.EditProfile.DeleteProfileConfirmation -> {
            // onDismissRequest (back press or a tap outside) and the dismiss button both call
            // onDismissModalView, so only the confirm button reaches
            // onConfirmProfileDeletionButtonClick. The title and text are taken from
            // EditProfileScreenLambdas rather than written inline here.
            AlertDialog(
                onDismissRequest = onDismissModalView,
                confirmButton = {
                    ConfirmDeletionButton(onConfirmProfileDeletionButtonClick)
                },
                dismissButton = {
                    DismissButton(onDismissModalView)
                },
                title = EditProfileScreenLambdas.deleteProfileDialogTitle,
                text = EditProfileScreenLambdas.deleteProfileDialogText
            )
        }
        else -> {}
    }

}
