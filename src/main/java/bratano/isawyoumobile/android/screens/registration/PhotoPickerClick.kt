/*
 * Click handler object that launches the given result launcher with the any-image MIME type; the
 * launcher's callback then receives a nullable Uri.
 */
package bratano.isawyoumobile.android.screens.registration

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import bratano.isawyoumobile.android.util.ANY_IMAGE_MIME_TYPE

internal class PhotoPickerClick(
    val getPhotoLauncher: ManagedActivityResultLauncher<String, Uri?>
) : () -> Unit {

    override fun invoke() {
        getPhotoLauncher.launch(ANY_IMAGE_MIME_TYPE)
    }
}
