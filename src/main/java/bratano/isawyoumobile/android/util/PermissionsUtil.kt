/*
 * Returns true only when every given permission is granted to the context, and an empty vararg
 * yields true because all is vacuously true.
 */
package bratano.isawyoumobile.android.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

fun allPermissionsGranted(context: Context, vararg permission: String): Boolean =
    permission.all {
        ContextCompat.checkSelfPermission(
            context,
            it
        ) == PackageManager.PERMISSION_GRANTED
    }
