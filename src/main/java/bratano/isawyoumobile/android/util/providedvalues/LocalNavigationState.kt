/*
 * Static composition local for NavigationState; replacing it recomposes the whole provided
 * subtree, and missing providers throw.
 */
package bratano.isawyoumobile.android.util.providedvalues

import androidx.compose.runtime.staticCompositionLocalOf

import bratano.isawyoumobile.android.navigation.NavigationState

val LocalNavigationState = staticCompositionLocalOf<NavigationState> {
    error("No provided value")
}
