/*
 * Toggle action that sends the opposite of the phone-hiding flag captured at construction.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

internal class HidePhoneNumberToggle(
    private val onHidePhoneNumberChange: (Boolean) -> Unit,
    private val hidePhoneNumber: Boolean
) : Function0<Unit> {
    override fun invoke() {
        // The flag is captured once, so an instance built with false always sends true.
        onHidePhoneNumberChange(hidePhoneNumber.not())
    }
}
