/*
 * Holds the root screen's load state and the current refresh token, which starts empty.
 */
package bratano.isawyoumobile.android.screens.root

import bratano.isawyoumobile.android.core.UiState
import bratano.isawyoumobile.android.util.LoadState

data class RootScreenUiState(override val loadState: LoadState = LoadState.Idle, val token: String = "") :
    UiState<LoadState>
