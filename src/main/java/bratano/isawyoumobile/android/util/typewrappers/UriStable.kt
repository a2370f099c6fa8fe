/*
 * Wraps a nullable Uri as @Stable so Compose can skip unchanged calls.
 */
package bratano.isawyoumobile.android.util.typewrappers

import android.net.Uri
import androidx.compose.runtime.Stable

@Stable
data class UriStable(val uri: Uri?)
