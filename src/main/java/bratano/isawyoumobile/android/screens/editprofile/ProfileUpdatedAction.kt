/*
 * When invoked, this function object shows a success toast from a string resource and then calls
 * the given onProfileUpdated callback.
 */
package bratano.isawyoumobile.android.screens.editprofile

import android.content.Context
import android.widget.Toast
import bratano.isawyoumobile.android.R

internal class ProfileUpdatedAction(private val context: Context,
                                    private val onProfileUpdated: () -> Unit) : Function0<Unit> { override fun invoke() {

    Toast.makeText(context, context.getString(R.string.successful_profile_update), Toast.LENGTH_LONG).show()
    // This runs after the toast is shown, so the toast still appears even if the callback leaves
    // the screen.
    onProfileUpdated()

} }
