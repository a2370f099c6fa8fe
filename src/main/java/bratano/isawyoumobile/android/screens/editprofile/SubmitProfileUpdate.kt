/*
 * Builds a profile-update request from the edit-profile UI state and sends it through the view
 * model. It converts the birthday, tag lists and a newly picked image, then checks the image size:
 * a bad size shows a toast on the main thread and cancels the calling scope. Otherwise fields are
 * validated on the main thread before the view model call, whose callbacks run the updated action
 * or an error toast.
 */
package bratano.isawyoumobile.android.screens.editprofile

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import bratano.isawyoumobile.android.util.ext.compress
import bratano.isawyoumobile.android.util.ext.toByteArray
import bratano.isawyoumobile.android.util.validators.imageSizeIsValid
import bratano.isawyoumobile.domain.model.updateprofile.UpdateProfileModel

internal suspend fun CoroutineScope.submitProfileUpdate(
    uiState: EditProfileScreenUiState,
    context: Context,
    viewModel: EditProfileScreenViewModel,
    onProfileUpdated: () -> Unit
) {
    // Midnight UTC of the chosen date, so 1990-01-01 gives 631152000 whatever the device zone.
    val birthday = uiState.birthday.localDate
        .atStartOfDay(ZoneOffset.UTC)
        .toEpochSecond()
    val fieldsOfActivity = uiState.addedFieldsOfActivity
        .map { it.text }
    val lookingForActivities = uiState.addedLookingForActivities
        .map { it.text }
    // Only a Uri is read and compressed; any other image value leaves this null.
    val photoCompressed = (uiState.profileImage as? Uri)
        ?.toByteArray(context)
        ?.compress(Bitmap.CompressFormat.JPEG, 70)

    // A missing photo is checked as size 0.
    if (!imageSizeIsValid(photoCompressed?.size ?: 0)) {
        withContext(Dispatchers.Main.immediate) {
            ImageInvalidSizeToast(context).invoke(this)
        }
        cancel()
        return
    }

    val request = UpdateProfileModel(
        phone = "+${uiState.phoneNumber}",
        name = uiState.name.trim(),
        city = uiState.city.trim(),
        birthday = birthday,
        about = uiState.about,
        fieldsOfActivity = fieldsOfActivity,
        lookingForActivities = lookingForActivities,
        hidePhone = uiState.hidePhoneNumberChecked,
        profileImage = photoCompressed,
    )

    // If validation fails, no request is sent.
    if (withContext(Dispatchers.Main.immediate) { allFieldsIsValid(uiState, context) }) {
        viewModel.updateProfile(
            updateProfileModel = request,
            onSuccess = {
                ProfileUpdatedAction(context, onProfileUpdated).invoke()
            },
            onError = { ProfileUpdateErrorToast(context).invoke(it) }
        )
    }
}
