/*
 * Shows a long toast telling the user that the chosen image has an invalid size.
 */
package bratano.isawyoumobile.android.screens.registration

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import bratano.isawyoumobile.android.R

internal suspend fun CoroutineScope.RegistrationScreenImageSizeToast(
    context: Context,
) {
    Toast.makeText(context, context.getString(R.string.image_has_invalid_size), Toast.LENGTH_LONG).show()
}
