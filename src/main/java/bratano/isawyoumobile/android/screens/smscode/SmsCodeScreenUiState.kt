/*
 * Holds the SMS code screen's state: load state, code text and resend cooldown.
 */
package bratano.isawyoumobile.android.screens.smscode

import bratano.isawyoumobile.android.core.UiState
import bratano.isawyoumobile.android.util.LoadState

data class SmsCodeScreenUiState(
    override val loadState: LoadState = LoadState.Idle,
    val smsCode: String = "",
    val resendCodeCooldown: Long = COOLDOWN_INITIAL_VALUE,
) : UiState<LoadState>
