/*
 * Returns a callback that opens the SMS code screen in registration mode, with a plus prepended to
 * the phone number.
 */
package bratano.isawyoumobile.android.screens.registration

internal fun SmsCodeNavigation(
    onNavigateToSmsCodeScreen: (isRegistering: Boolean, phoneNumber: String) -> Unit,
    uiState: RegistrationScreenUiState,
) = {
    onNavigateToSmsCodeScreen(true, "+${uiState.phoneNumber}")
}
