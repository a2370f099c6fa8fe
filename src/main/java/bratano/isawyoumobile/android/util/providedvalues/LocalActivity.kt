/*
 * Composition local for the hosting ComponentActivity; reading it with no provider throws.
 */
package bratano.isawyoumobile.android.util.providedvalues

import androidx.activity.ComponentActivity
import androidx.compose.runtime.staticCompositionLocalOf

val LocalActivity = staticCompositionLocalOf<ComponentActivity> {
    error("No value provided")
}
