package bratano.isawyoumobile.android.screens.login

import bratano.isawyoumobile.android.core.UiState
import bratano.isawyoumobile.android.util.LoadState

/**
 * The phone number is kept as typed, without the leading '+'.
 */
data class LoginScreenUiState(
    override val loadState: LoadState = LoadState.Idle,
    val phoneNumber: String = "",
) : UiState<LoadState>
