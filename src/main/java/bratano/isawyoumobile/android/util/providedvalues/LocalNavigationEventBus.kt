/*
 * Composition local for the NavigationEventBus; value changes recompose only its readers, and
 * missing providers throw.
 */
package bratano.isawyoumobile.android.util.providedvalues

import androidx.compose.runtime.compositionLocalOf

import bratano.isawyoumobile.android.eventbus.navigation.NavigationEventBus

val LocalNavigationEventBus = compositionLocalOf<NavigationEventBus> {
    error("No provided value")
}
