/*
 * Registers a nested graph under the root graph's MainContainer route; its one destination,
 * "main", shows MainContainerScreen and is also the start destination.
 */
package bratano.isawyoumobile.android.navigation.maincontainer

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import bratano.isawyoumobile.android.navigation.Graph
import bratano.isawyoumobile.android.navigation.root.RootGraph
import bratano.isawyoumobile.android.screens.main.MainContainerScreen

/**
 * Routes come from the name property of Graph, so the start destination and the composable route
 * must both use Main.name to match.
 */
sealed class MainContainerGraph(override val name: String) : Graph {

    data object Main : MainContainerGraph("main")

}

fun NavGraphBuilder.mainContainerNavGraph() {
    navigation(
        startDestination = MainContainerGraph.Main.name,
        route = RootGraph.MainContainer.name,
    ) {
        composable(MainContainerGraph.Main.name) {
            MainContainerScreen()
        }
    }
}
