/*
 * Builds the app's top-level navigation host, registering the auth and main container graphs on
 * the controller that is passed in and opening at the route the caller chooses.
 */
package bratano.isawyoumobile.android.navigation.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

import bratano.isawyoumobile.android.navigation.auth.authNavGraph
import bratano.isawyoumobile.android.navigation.maincontainer.mainContainerNavGraph

@Composable
fun RootNavHost(
    modifier: Modifier = Modifier,
    rootNavController: NavHostController,
    startDestination: String
) {
    // Only the auth graph gets the root controller, so only its screens can navigate at this
    // level. startDestination must match a route that one of these builders registers.
    NavHost(
        navController = rootNavController,
        startDestination = startDestination,
        modifier = modifier,
        builder = {
            authNavGraph(rootNavController)
            mainContainerNavGraph()
        }
    )
}
