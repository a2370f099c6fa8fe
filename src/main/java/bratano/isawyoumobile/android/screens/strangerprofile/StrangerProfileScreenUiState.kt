/*
 * Holds the stranger profile screen's state: load state, the shown user and the current user's id.
 */
package bratano.isawyoumobile.android.screens.strangerprofile

import bratano.isawyoumobile.android.core.UiState
import bratano.isawyoumobile.android.domain.user.AndroidUserModel
import bratano.isawyoumobile.android.util.LoadState

data class StrangerProfileScreenUiState(
    override val loadState: LoadState = LoadState.Idle,
    val userModel: AndroidUserModel = AndroidUserModel.empty(),
    val currentUserId: Int = -1,
) : UiState<LoadState>
