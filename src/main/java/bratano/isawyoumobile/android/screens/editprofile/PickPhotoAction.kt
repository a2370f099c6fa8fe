package bratano.isawyoumobile.android.screens.editprofile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

class PickPhotoAction(
    private val getPhotoLauncher: ManagedActivityResultLauncher<String, @JvmSuppressWildcards Uri?>,
) : Function0<Unit> {

    override fun invoke() {
        getPhotoLauncher.launch("image/*")
    }
}
