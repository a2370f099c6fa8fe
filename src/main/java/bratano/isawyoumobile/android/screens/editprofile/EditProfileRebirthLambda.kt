/*
 * Wraps a Context in a no-argument function object that restarts the app process through
 * ProcessPhoenix when invoked.
 */
package bratano.isawyoumobile.android.screens.editprofile

import android.content.Context
import com.jakewharton.processphoenix.ProcessPhoenix

internal class EditProfileRebirthLambda(private val context: Context) : Function0<Unit> { override fun invoke() {

ProcessPhoenix.triggerRebirth(context.applicationContext)

} }
