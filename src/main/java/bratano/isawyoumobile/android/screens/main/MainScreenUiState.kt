/*
 * Immutable snapshot of the main screen; defaults are Idle loading, warning not shown and an empty
 * user model.
 */
package bratano.isawyoumobile.android.screens.main

import bratano.isawyoumobile.android.core.UiState
import bratano.isawyoumobile.android.domain.user.AndroidUserModel
import bratano.isawyoumobile.android.util.LoadState

data class MainScreenUiState(
    override val loadState: LoadState = LoadState.Idle,
    val permissionsWarningShown: Boolean = false,
    val user: AndroidUserModel = AndroidUserModel.empty(),
) : UiState<LoadState>
