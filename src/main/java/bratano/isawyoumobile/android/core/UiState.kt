/*
 * Screen state contract exposing a load status of implementation-chosen type.
 */
package bratano.isawyoumobile.android.core

interface UiState<LoadState> {

    val loadState: LoadState
}
