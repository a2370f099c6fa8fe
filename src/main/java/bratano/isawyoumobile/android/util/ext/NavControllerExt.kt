/*
 * Adds string-route navigation helpers that differ only in how they trim the back stack first:
 * back to an earlier copy of the route, clearing through the start destination, or down to it with
 * state saved and restored.
 */
package bratano.isawyoumobile.android.util.ext

import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptionsBuilder

fun NavController.navigateSingle(route: String, builder: NavOptionsBuilder.() -> Unit = {}) {
    navigate(route) {
        // Runs before popUpTo(route), so any popUpTo the caller sets here is overridden.
        builder()
        popUpTo(route)
    }
}

fun NavController.replace(route: String) {
    navigate(route) {
        popUpTo(graph.findStartDestination().id) {
            inclusive = true
        }
        launchSingleTop = true
    }
}

fun NavController.replaceWithSaveState(route: String, builder: NavOptionsBuilder.() -> Unit = {}) {
    navigate(route) {
        builder()
        popUpTo(graph.findStartDestination().id) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }
}
