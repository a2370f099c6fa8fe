/*
 * Reports whether the route matches this destination or any parent graph, and a null destination
 * yields false.
 */
package bratano.isawyoumobile.android.util

import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy

fun NavDestination?.checkIfRouteInHierarchy(itemRoute: String): Boolean =
    this?.hierarchy?.any {
        it.route == itemRoute
    } ?: false
