package bratano.isawyoumobile.android.screens.registration

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class PhotoPickerClick(
    val getPhotoLauncher: ManagedActivityResultLauncher<String, Uri?>
) : () -> Unit {

    override fun invoke() {
        getPhotoLauncher.launch("image/*")
    }
}
