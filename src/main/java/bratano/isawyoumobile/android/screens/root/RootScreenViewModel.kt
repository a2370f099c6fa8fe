/*
 * Starts and stops the chat event subscription from three inputs: the subscription state reported
 * by the chat interactor, the auth refresh token, and an open or close command set by the UI. Each
 * distinct combination first copies the token into uiState, then decides whether to start
 * receiving events, stop, or do nothing. Restarts from a stopped state wait for a backoff delay
 * that roughly doubles after each restart and resets to zero once the subscription reports
 * Started. The public methods only change the command or the send flag, leaving the actual start
 * and stop to the combined flow.
 */
package bratano.isawyoumobile.android.screens.root

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import bratano.isawyoumobile.android.core.BaseViewModel
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.domain.interactor.AuthInteractor
import bratano.isawyoumobile.domain.interactor.ChatInteractor
import bratano.isawyoumobile.domain.service.SubscriptionState
import bratano.isawyoumobile.util.RETRY_JITTER_RANGE_MS
import bratano.isawyoumobile.util.MAX_RETRY_DELAY_MS
import bratano.isawyoumobile.util.MIN_RETRY_DELAY_MS

class RootScreenViewModel(
    private val authInteractor: AuthInteractor,
    private val chatInteractor: ChatInteractor
) : BaseViewModel<RootScreenUiState>() {

    override var uiState by mutableStateOf(RootScreenUiState())
        protected set

    /**
     * Starts at NONE, so nothing is started until the UI sends OPEN, unless a Stopped state
     * carries a cause.
     */
    private val subscriptionStateCommand = MutableStateFlow(SubscriptionStateCommand.NONE)

    /**
     * Milliseconds to wait before the next restart; zero means restart right away.
     */
    private val delayForRestart = MutableStateFlow(0L)

    init {
        // Emits only after all three flows have produced a value, then once per change in any of
        // them; distinctUntilChanged drops repeated identical triples.
        combine(
            chatInteractor.subscriptionState,
            authInteractor.refreshToken,
            subscriptionStateCommand
        ) { state, token, subscriptionCommand ->
            Triple(state, token, subscriptionCommand)
        }
            .distinctUntilChanged()
            .onEach { socketAndApplicationState ->
                val token = socketAndApplicationState.second
                if (token != uiState.token) {
                    uiState = uiState.copy(token = token)
                }
            }
            .onEach { socketAndApplicationState ->
                val socketState = socketAndApplicationState.first
                val applicationCommand = socketAndApplicationState.third

                Log.i("OKOK", socketAndApplicationState.toString())

                val isStarted = socketState is SubscriptionState.Started
                if (isStarted) {
                    // A successful start clears the backoff, so the next failure restarts without
                    // waiting.
                    delayForRestart.value = 0
                }

                val isStopped = socketState is SubscriptionState.Stopped
                // A non-null cause triggers a restart even when the command is NONE or CLOSE.
                val hasCause = socketState is SubscriptionState.Stopped && socketState.cause != null

                // The first branch is checked first: for example, NONE with Stopped(cause) and a
                // token present restarts. An empty token stops in any state.
                when {
                    (applicationCommand == SubscriptionStateCommand.OPEN || hasCause) &&
                            isStopped && tokenExists(socketAndApplicationState) -> {
                        // This suspends the collector, so later emissions are handled only after
                        // the wait and the start call.
                        delay(delayForRestart.value)
                        chatInteractor.startReceivingChatEvents()
                        // The next wait is computed only after this start attempt has been made.
                        delayForRestart.value = calculateRequestDelay()
                    }
                    (applicationCommand == SubscriptionStateCommand.CLOSE && isStarted) ||
                            !tokenExists(socketAndApplicationState) -> {
                        chatInteractor.stopReceivingChatEvents()
                    }
                    else -> {
                        //no-op
                    }
                }
                Log.d("OKOK", socketState.toString())
            }
            .launchIn(viewModelScope)
    }

    /**
     * A token counts as present whenever it is not the empty string.
     */
    private fun tokenExists(
        socketAndApplicationState: Triple<SubscriptionState, String, SubscriptionStateCommand>
    ): Boolean = socketAndApplicationState.second != ""

    private fun calculateRequestDelay(): Long {
        // From zero, the result is 2 × MIN_RETRY_DELAY_MS plus jitter, and each later call doubles
        // the previous value. The cap is applied before jitter is added, so the result can exceed
        // MAX_RETRY_DELAY_MS by up to the jitter range.
        return (delayForRestart.value.coerceAtLeast(MIN_RETRY_DELAY_MS) * 2)
            .coerceAtMost(MAX_RETRY_DELAY_MS) + calculateJitter()
    }

    private fun calculateJitter(): Long = RETRY_JITTER_RANGE_MS.random()

    fun shouldSendEvents() {
        viewModelScope.launch {
            println("SHOULD")
            // Failures from the interactor are swallowed, and the launched coroutine ends quietly.
            runCatching { chatInteractor.setShouldSendEvents(true) }
        }
    }

    fun shouldNotSendEvents() {
        viewModelScope.launch {
            println("NOT SHOULD")
            runCatching { chatInteractor.setShouldSendEvents(false) }
        }
    }

    fun startReceivingChatEvents() {
        when (subscriptionStateCommand.value) {
            SubscriptionStateCommand.OPEN -> {
                //no-op
            }
            else -> {
                // Changing the command re-emits the triple, which can start the subscription if it
                // is currently stopped.
                subscriptionStateCommand.update { SubscriptionStateCommand.OPEN }
            }
        }
    }

    fun stopReceivingChatEvents() {
        when (subscriptionStateCommand.value) {
            SubscriptionStateCommand.CLOSE -> {
                //no-op
            }
            else -> {
                // With the subscription Started, this leads the flow to call
                // stopReceivingChatEvents on the interactor.
                subscriptionStateCommand.update { SubscriptionStateCommand.CLOSE }
            }
        }
    }

    enum class SubscriptionStateCommand {
        NONE,
        CLOSE,
        OPEN
    }

    override suspend fun withLoadingState(block: suspend () -> Unit) {
        // Marks the screen as loading while block runs, then returns it to Idle.
        uiState = uiState.copy(loadState = LoadState.Loading)
        block()
        uiState = uiState.copy(loadState = LoadState.Idle)
    }
}
