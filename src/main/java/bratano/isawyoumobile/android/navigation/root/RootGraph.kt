/*
 * Defines the two top-level navigation destinations, each overriding Graph's name with its route
 * string.
 */
package bratano.isawyoumobile.android.navigation.root

import bratano.isawyoumobile.android.navigation.Graph

sealed class RootGraph(override val name: String) : Graph {
    data object Auth: RootGraph("auth")
    data object MainContainer: RootGraph("main_container")
}
