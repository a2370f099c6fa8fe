/*
 * Builds the registration form screen. It resolves a view model through Koin, wraps each of the
 * model's update methods in a remembered lambda, and passes them with the current uiState to
 * RegistrationScreenContent inside a transparent Scaffold. Field edits go to the view model, and
 * the uiState it exposes drives recomposition. Pressing register first validates the captured
 * state on the main thread, where allFieldsIsValid toasts the first failing field. Only when every
 * check passes does it call submitRegistration with the navigation callback.
 */
package bratano.isawyoumobile.android.screens.registration

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.compose.koinViewModel
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.screens.base.addeditprofile.AddEditProfileModalViewType
import bratano.isawyoumobile.android.theme.ISawYouTheme
import bratano.isawyoumobile.android.util.components.ui.ISawYouContainer
import bratano.isawyoumobile.android.util.typewrappers.LocalDateStable
import bratano.isawyoumobile.android.util.validators.birthdayIsValid
import bratano.isawyoumobile.android.util.validators.cityIsValid
import bratano.isawyoumobile.android.util.validators.fieldsOfActivityIsValid
import bratano.isawyoumobile.android.util.validators.loginIsValid
import bratano.isawyoumobile.android.util.validators.lookingForActivitiesIsValid
import bratano.isawyoumobile.android.util.validators.nameIsValid
import bratano.isawyoumobile.android.util.validators.phoneIsValid

@Composable
fun RegistrationScreen(
    model: RegistrationScreenViewModel = koinViewModel(),
    onNavigateToSmsCodeScreen: (isUserRegistered: Boolean, phoneNumber: String) -> Unit,
) {
    val uiState = model.uiState

    val context = LocalContext.current

    val coroutineScope = rememberCoroutineScope()

    // These lambdas use remember with no key, so the same instance is kept across recompositions
    // and the child content receives unchanged parameters. Each one holds the model from the first
    // composition.
    val onPhoneNumberChange: (String) -> Unit = remember { { model.onPhoneNumberChange(it) } }

    val onHidePhoneNumberCheckChange: (Boolean) -> Unit =
        remember { { model.onHidePhoneNumberCheckChange(it) } }

    val onNameChange: (String) -> Unit = remember { { model.onNameChange(it) } }

    val onLoginChange: (String) -> Unit = remember { { model.onLoginChange(it) } }

    val onCityChange: (String) -> Unit = remember { { model.onCityChange(it) } }

    val onAboutChange: (String) -> Unit = remember { { model.onAboutChange(it) } }

    val onFieldOfActivityChange: (String) -> Unit = remember { { model.onFieldOfActivityChange(it) } }

    val onLookingForActivityNameChange: (String) -> Unit = remember { { model.onLookingForActivityChange(it) } }

    val onSuggestionClick: (login: String) -> Unit = remember { { model.applySuggestion(it) } }

    val onBirthdayClick: () -> Unit = remember {
        { model.changeModalViewType(AddEditProfileModalViewType.Common.DatePicker) }
    }

    val onDismissModalView: () -> Unit =
        remember { { model.changeModalViewType(AddEditProfileModalViewType.Common.None) } }

    val onBirthdayChange: (LocalDateStable) -> Unit = remember { { model.onBirthdayChange(it) } }

    // GetContent delivers null when the picker is dismissed without a choice. Such results are
    // dropped, so the current profile image stays.
    val onGetPhotoResultCallback: (resultUri: Uri?) -> Unit = remember {
        { uri: Uri? ->
            if (uri != null) {
                model.onProfileImageChange(uri)
            }
        }
    }

    // The launcher is registered here during composition. Starting the picker is left to the
    // content, which receives the launcher.
    val getPhotoLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
        onGetPhotoResultCallback
    )

    val onAddFieldOfActivity: () -> Unit = remember { { model.addFieldOfActivity() } }

    val onRemoveFieldOfActivity: (fieldOfActivity: String) -> Unit =
        remember { { model.removeFieldOfActivity(it) } }

    val onAddLookingForActivityName: () -> Unit = remember { { model.addLookingForActivity() } }

    val onRemoveLookingForActivityName: (name: String) -> Unit =
        remember { { model.removeLookingForActivity(it) } }

    // This lambda is keyed on uiState, so a new one is built whenever the state changes. A click
    // therefore validates and submits the state snapshot from the last composition, not a fresh
    // read of the model.
    val onRegisterButtonClick: () -> Unit = remember(uiState) {
        {
            // Registration runs on the IO dispatcher, validation (it toasts) on the main thread. Because the scope comes from
            // rememberCoroutineScope, the work is cancelled when this screen leaves composition.
            coroutineScope.launch(Dispatchers.IO) {
                // withContext suspends the IO coroutine until validation returns, and
                // Main.immediate skips a re-dispatch if the code is already on the main thread.
                // submitRegistration is reached only when validation returns true.
                if (withContext(Dispatchers.Main.immediate) { allFieldsIsValid(uiState, context) }) {
                    submitRegistration(uiState, context, model, onNavigateToSmsCodeScreen)
                }
            }
        }
    }

    // This is computed once for the composition's lifetime. Only year, month and day are set, so
    // the time-of-day fields keep the values from the moment getInstance ran.
    val minDateForDatePicker = remember {
        Calendar
            .getInstance()
            .apply { set(1900, Calendar.JANUARY, 1) }
    }

    ISawYouContainer {
        Scaffold(backgroundColor = Color.Transparent) { contentPadding ->
            RegistrationScreenContent(
                innerPadding = contentPadding,
                uiState = uiState,
                onPhoneNumberChange = onPhoneNumberChange,
                onHidePhoneNumberCheckChange = onHidePhoneNumberCheckChange,
                onNameChange = onNameChange,
                onCityChange = onCityChange,
                onBirthdayClick = onBirthdayClick,
                onFieldOfActivityChange = onFieldOfActivityChange,
                onRemoveFieldOfActivity = onRemoveFieldOfActivity,
                onAddFieldOfActivity = onAddFieldOfActivity,
                onLookingForActivityNameChange = onLookingForActivityNameChange,
                onRemoveLookingForActivityName = onRemoveLookingForActivityName,
                onAddLookingForActivityName = onAddLookingForActivityName,
                onAboutChange = onAboutChange,
                minDateForDatePicker = minDateForDatePicker,
                onBirthdayChange = onBirthdayChange,
                onDismissModalView = onDismissModalView,
                getPhotoLauncher = getPhotoLauncher,
                context = context,
                onLoginChange = onLoginChange,
                onSuggestionClick = onSuggestionClick,
                onRegisterButtonClick = onRegisterButtonClick,
            )
        }
    }
}

// Shows a toast for the first invalid field and reports whether all fields are valid
internal fun allFieldsIsValid(state: RegistrationScreenUiState, context: Context): Boolean {
    // The when stops at the first failing branch, so the checks run in this order and at most one
    // message is shown. For example, a valid phone number with an invalid name yields
    // R.string.invalid_name, and the login and later checks are never evaluated. The two activity
    // checks look only at list sizes.
    val invalidMessage: Int = when {
        !phoneIsValid(state.phoneNumber) -> R.string.invalid_phone_number

        !nameIsValid(state.name) -> R.string.invalid_name

        !loginIsValid(state.login) -> R.string.invalid_login

        !cityIsValid(state.city) -> R.string.invalid_city

        !birthdayIsValid(state.birthdayFormatted) -> R.string.invalid_birthday

        !fieldsOfActivityIsValid(state.addedFieldsOfActivity.size) -> R.string.invalid_fields_of_activity

        !lookingForActivitiesIsValid(state.addedLookingForActivities.size) -> R.string.invalid_looking_for_activities

        else -> 0
    }
    // Zero marks the all-valid case, and Android does not assign 0 as a resource ID, so it cannot
    // collide with a real message.
    if (invalidMessage != 0) {
        // The toast is shown from here, which is why the caller switches to the main dispatcher
        // before calling this function.
        Toast.makeText(context, context.getString(invalidMessage), Toast.LENGTH_LONG).show()
        return false
    }
    return true
}

@Composable
fun RegistrationScreen_Preview() {
    ISawYouTheme {
        RegistrationScreen(
            onNavigateToSmsCodeScreen = { _, _ -> },
        )
    }
}
