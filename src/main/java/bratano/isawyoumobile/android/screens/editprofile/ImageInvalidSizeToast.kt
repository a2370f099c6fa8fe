/*
 * Shows a fixed string resource as a long toast from a suspend function type that takes a
 * CoroutineScope, so it fits where such a handler is expected.
 */
package bratano.isawyoumobile.android.screens.editprofile

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import bratano.isawyoumobile.android.R

internal class ImageInvalidSizeToast(private val context: Context) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {

Toast.makeText(
    context,
    context.getString(R.string.image_has_invalid_size),
    Toast.LENGTH_LONG
).show()

} }
