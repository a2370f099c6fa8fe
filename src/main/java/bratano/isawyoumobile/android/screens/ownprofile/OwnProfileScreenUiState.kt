/*
 * Holds the own-profile screen's state: a load state, starting Idle, and the displayed user,
 * starting as an empty model until loaded.
 */
package bratano.isawyoumobile.android.screens.ownprofile

import bratano.isawyoumobile.android.core.UiState
import bratano.isawyoumobile.android.domain.user.AndroidUserModel
import bratano.isawyoumobile.android.util.LoadState

data class OwnProfileScreenUiState(
    override val loadState: LoadState = LoadState.Idle,
    val user: AndroidUserModel = AndroidUserModel.empty()
) : UiState<LoadState>
