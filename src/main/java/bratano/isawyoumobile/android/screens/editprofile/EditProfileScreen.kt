/*
 * Builds the profile-editing screen and links its form to EditProfileScreenViewModel, which owns
 * the state read back as uiState. The screen loads the user once on entry. It then forwards field
 * edits, list adds and removes, the photo pick, birthday and modal changes and the delete
 * confirmation from EditProfileScreenContent to the view model. Saving launches a coroutine that
 * passes the current state, context and view model to submitProfileUpdate. allFieldsIsValid checks
 * a state in a fixed order and reports only the first failing field as a long toast.
 */
package bratano.isawyoumobile.android.screens.editprofile

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import org.koin.androidx.compose.koinViewModel
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.screens.base.addeditprofile.AddEditProfileModalViewType
import bratano.isawyoumobile.android.util.components.ui.ISawYouContainer
import bratano.isawyoumobile.android.util.typewrappers.LocalDateStable
import bratano.isawyoumobile.android.util.validators.birthdayIsValid
import bratano.isawyoumobile.android.util.validators.cityIsValid
import bratano.isawyoumobile.android.util.validators.fieldsOfActivityIsValid
import bratano.isawyoumobile.android.util.validators.lookingForActivitiesIsValid
import bratano.isawyoumobile.android.util.validators.nameIsValid
import bratano.isawyoumobile.android.util.validators.phoneIsValid
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun EditProfileScreen(
    viewModel: EditProfileScreenViewModel = koinViewModel(),
    onProfileUpdated: () -> Unit,
) {
    // The save lambda submits this snapshot, so it must be the state from the latest composition.
    val uiState = viewModel.uiState
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Общие колбэки
    val _onPhoneNumberChange: (String) -> Unit = remember { { viewModel.onPhoneNumberChange(it) } }
    // Lambdas remembered without a key are built once and reused on every recomposition, so
    // EditProfileScreenContent keeps getting the same callback instances.
    val _onHidePhoneNumberCheckChange: (Boolean) -> Unit =
        remember { { viewModel.onHidePhoneNumberCheckChange(it) } }
    val _onNameChange: (String) -> Unit = remember { { viewModel.onNameChange(it) } }
    val _onCityChange: (String) -> Unit = remember { { viewModel.onCityChange(it) } }
    val _onAboutChange: (String) -> Unit = remember { { viewModel.onAboutChange(it) } }
    val _onFieldOfActivityChange: (String) -> Unit = remember { { viewModel.onFieldOfActivityChange(it) } }
    val _onLookingForActivityNameChange: (String) -> Unit = remember { { viewModel.onLookingForActivityChange(it) } }
    val _onBirthdayClick: () -> Unit =
        remember { { viewModel.changeModalViewType(AddEditProfileModalViewType.Common.DatePicker) } }
    // Dismissing sets the modal type to None, which closes whichever modal is open, including the
    // date picker opened by the birthday click.
    val _onDismissModalView: () -> Unit =
        remember { { viewModel.changeModalViewType(AddEditProfileModalViewType.Common.None) } }
    val _onBirthdayChange: (LocalDateStable) -> Unit = remember { { viewModel.onBirthdayChange(it) } }

    // Special коллбэки
    val _onGetPhotoResultCallback: (Uri?) -> Unit = remember {
        { uri ->
            if (uri != null) {
                // GetContent delivers a null Uri when the picker closes without a choice; that
                // case is ignored, so the current image stays.
                viewModel.onProfileImageChange(uri)
            }
        }
    }
    // The content starts this launcher, and the chosen Uri comes back through the callback above.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
        _onGetPhotoResultCallback
    )
    val _onAddFieldOfActivity: () -> Unit = remember { { viewModel.addFieldOfActivity() } }
    val _onRemoveFieldOfActivity: (String) -> Unit =
        remember { { viewModel.removeFieldOfActivity(it) } }
    val _onAddLookingForActivityName: () -> Unit =
        remember { { viewModel.addLookingForActivity() } }
    val _onRemoveLookingForActivityName: (String) -> Unit =
        remember { { viewModel.removeLookingForActivity(it) } }
    // Keyed on uiState so the lambda is rebuilt whenever the state changes; without the key it
    // would keep submitting the state captured at first composition.
    val _onSaveButtonClick: () -> Unit = remember(uiState) {
        {
            coroutineScope.launch(Dispatchers.IO) {
                // submitProfileUpdate checks every field on the main thread, where a toast can be
                // shown, and sends nothing when one fails.
                submitProfileUpdate(uiState, context, viewModel, onProfileUpdated)
            }
        }
    }

    val _onDeleteProfileButtonClick: () -> Unit =
        remember { { viewModel.changeModalViewType(AddEditProfileModalViewType.EditProfile.DeleteProfileConfirmation) } }
    val _onConfirmProfileDeletionButtonClick: () -> Unit =
        remember {
            {
                // On success the screen closes only if the context is an Activity; otherwise
                // nothing visible happens. On failure the error's toString text is shown as a long
                // toast.
                viewModel.deleteProfileAndWipeData(
                    {
                        (context as? Activity)?.finish()
                    },
                    { error ->
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
                    },
                )
            }
        }

    // Минимальная дата, доступная в выборе дня рождения
    val calendar = remember {
        // Calendar months are zero-based, so this is 1 January 1900. The time of day keeps the
        // current clock value, and remember builds it only once.
        Calendar.getInstance().apply {
            set(1900, 0, 1)
        }
    }

    // A Unit key runs getUser once each time the screen enters composition, not on recompositions.
    LaunchedEffect(Unit) {
        viewModel.getUser()
    }
    ISawYouContainer {
        Scaffold(
            backgroundColor = Color.Transparent
        ) { paddingValues ->
            EditProfileScreenContent(
                innerPadding = paddingValues,
                uiState = uiState,
                onPhoneNumberChange = _onPhoneNumberChange,
                onHidePhoneNumberCheckChange = _onHidePhoneNumberCheckChange,
                onNameChange = _onNameChange,
                onCityChange = _onCityChange,
                onBirthdayClick = _onBirthdayClick,
                onFieldOfActivityChange = _onFieldOfActivityChange,
                onRemoveFieldOfActivity = _onRemoveFieldOfActivity,
                onAddFieldOfActivity = _onAddFieldOfActivity,
                onLookingForActivityNameChange = _onLookingForActivityNameChange,
                onRemoveLookingForActivityName = _onRemoveLookingForActivityName,
                onAddLookingForActivityName = _onAddLookingForActivityName,
                onAboutChange = _onAboutChange,
                minDateForDatePicker = calendar,
                onBirthdayChange = _onBirthdayChange,
                onDismissModalView = _onDismissModalView,
                getPhotoLauncher = launcher,
                onSaveButtonClick = _onSaveButtonClick,
                onDeleteProfileButtonClick = _onDeleteProfileButtonClick,
                onConfirmProfileDeletionButtonClick = _onConfirmProfileDeletionButtonClick
            )
        }
    }
}

// Показывает тост с первой найденной ошибкой и возвращает false, если какое-то поле невалидно
internal fun allFieldsIsValid(state: EditProfileScreenUiState, context: Context): Boolean {
    // The checks stop at the first failure. For example, if both the phone and the name are
    // invalid, only invalid_phone_number is shown. The two activity lists are judged by their
    // sizes only, and the birthday by its formatted string.
    val errorResourceId =
        if (!phoneIsValid(state.phoneNumber)) {
            R.string.invalid_phone_number
        } else if (!nameIsValid(state.name)) {
            R.string.invalid_name
        } else if (!cityIsValid(state.city)) {
            R.string.invalid_city
        } else if (!birthdayIsValid(state.birthdayFormatted)) {
            R.string.invalid_birthday
        } else if (!fieldsOfActivityIsValid(state.addedFieldsOfActivity.size)) {
            R.string.invalid_fields_of_activity
        } else if (!lookingForActivitiesIsValid(state.addedLookingForActivities.size)) {
            R.string.invalid_looking_for_activities
        } else {
            null
        }
    // A string is looked up only when a check failed; a null id means every check passed.
    val errorMessage = errorResourceId?.let { id -> context.getString(id) }
    // Showing a Toast needs a thread with a Looper, so callers run this on the main thread. It
    // returns true only when all six checks pass.
    if (errorMessage != null) {
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
        return false
    }
    return true
}
