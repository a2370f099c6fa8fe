/*
 * Three objects implement this interface; Common and EditProfile only group them by name and are
 * not subtypes of it.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

sealed interface AddEditProfileModalViewType {
    sealed class Common {
        data object DatePicker : AddEditProfileModalViewType

        data object None : AddEditProfileModalViewType
    }

    sealed class EditProfile {
        data object DeleteProfileConfirmation : AddEditProfileModalViewType
    }
}
