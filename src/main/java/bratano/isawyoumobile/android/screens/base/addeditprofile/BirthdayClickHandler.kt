/*
 * Wraps a birthday-click callback as a plain no-argument function object.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

internal class BirthdayClickHandler(
    private val onBirthdayClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onBirthdayClick()
    }
}
