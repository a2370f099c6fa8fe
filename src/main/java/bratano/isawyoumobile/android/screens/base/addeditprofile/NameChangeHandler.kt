/*
 * Function object that forwards each new name string unchanged to its callback.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

internal class NameChangeHandler(
    private val onNameChange: (String) -> Unit
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        onNameChange(value)
    }
}
