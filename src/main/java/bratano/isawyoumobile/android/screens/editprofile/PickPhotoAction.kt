/*
 * Wraps an activity-result launcher as a no-argument function. Each call launches it with
 * ANY_IMAGE_MIME_TYPE as input, and the picked Uri, which may be null, goes to the launcher's
 * registered callback.
 */
package bratano.isawyoumobile.android.screens.editprofile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import bratano.isawyoumobile.android.util.ANY_IMAGE_MIME_TYPE

class PickPhotoAction(
    private val getPhotoLauncher: ManagedActivityResultLauncher<String, @JvmSuppressWildcards Uri?>,
) : Function0<Unit> {

    override fun invoke() {
        getPhotoLauncher.launch(ANY_IMAGE_MIME_TYPE)
    }
}
