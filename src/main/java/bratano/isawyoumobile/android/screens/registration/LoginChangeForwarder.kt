/*
 * Function object forwarding each login value unchanged to its callback.
 */
package bratano.isawyoumobile.android.screens.registration

internal class LoginChangeForwarder(
    val onLoginChange: (String) -> Unit
) : (String) -> Unit {

    override fun invoke(value: String) {
        onLoginChange.invoke(value)
    }
}
