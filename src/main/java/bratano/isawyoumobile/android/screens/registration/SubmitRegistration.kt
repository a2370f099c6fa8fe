/*
 * Builds a RegisterModel from the registration screen state and submits it through the view model.
 * The profile image is loaded, JPEG-compressed and size-checked first; a rejected size shows a
 * toast and cancels the calling scope. Only if field validation on the main thread passes does
 * registration start, with SMS-code navigation and an error handler as callbacks.
 */
package bratano.isawyoumobile.android.screens.registration

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import java.time.ZoneOffset
import bratano.isawyoumobile.android.util.ext.compress
import bratano.isawyoumobile.android.util.ext.toByteArray
import bratano.isawyoumobile.android.util.validators.imageSizeIsValid
import bratano.isawyoumobile.domain.model.register.RegisterModel

internal suspend fun CoroutineScope.submitRegistration(
    uiState: RegistrationScreenUiState,
    context: Context,
    viewModel: RegistrationScreenViewModel,
    onNavigateToSmsCodeScreen: (Boolean, String) -> Unit
) {
    // The birthday becomes epoch seconds at midnight UTC, so the device time zone cannot shift it.
    val epoch = uiState.birthday.localDate.atStartOfDay(ZoneOffset.UTC)
        .toEpochSecond()

    val fieldsOfActivity = uiState.addedFieldsOfActivity.map { it.text }
    val lookingForActivities = uiState.addedLookingForActivities.map { it.text }

    // With no URI, imageData stays null.
    val imageData = uiState.profileImage.uri
        ?.toByteArray(context)
        ?.compress(Bitmap.CompressFormat.JPEG, 70)

    // A null image is checked as size zero.
    if (!imageSizeIsValid(imageData?.size ?: 0)) {
        withContext(Dispatchers.Main.immediate) { RegistrationScreenImageSizeToast(context) }
        // This cancels the whole receiver scope, not just this call.
        cancel()
        return
    }

    val registerModel = RegisterModel(
        phone = "+${uiState.phoneNumber}",
        name = uiState.name.trim(),
        login = uiState.login.trim(),
        city = uiState.city.trim(),
        birthday = epoch,
        about = uiState.about,
        fieldsOfActivity = fieldsOfActivity,
        lookingForActivities = lookingForActivities,
        hidePhone = uiState.hidePhoneNumberChecked,
        profileImage = imageData
    )

    val fieldsIsValid = withContext(Dispatchers.Main.immediate) {
        AllFieldsValidCheck(context, uiState)
    }

    if (fieldsIsValid) {
        viewModel.registerUser(
            registerModel = registerModel,
            SmsCodeNavigation(onNavigateToSmsCodeScreen, uiState),
            { error -> RegisterErrorHandler(context, viewModel)(error) }
        )
    }
}
