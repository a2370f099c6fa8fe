package bratano.isawyoumobile.data.service

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.websocket.DefaultWebSocketSession
import io.ktor.websocket.Frame
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import bratano.isawyoumobile.domain.service.InitialSubscriptionStop
import bratano.isawyoumobile.domain.service.UnexpectedSubscriptionStop
import bratano.isawyoumobile.util.SOCKET_PING_JITTER_RANGE_MS
import bratano.isawyoumobile.util.jsons.JsonEntity
import bratano.isawyoumobile.util.SOCKET_PING_BASE_DELAY_MS

class WebSocket(private val client: HttpClient) {
    //list of outgoing messages as message id and frame. These frames will be sent only after server will acknowledge about
    //last successfully sent frame
    private val outgoing = ArrayDeque<Pair<UUID, Frame>>()

    // sometimes it's sended more then once at the same time to server and need to be handled carefully,
    //because after access confirmation from server there is no way to understand, which of the confirmation belongs to which group
    private val outgoingMutex = Mutex()

    private val _sessionState = MutableStateFlow<SessionState>(SessionState.Stopped(InitialSubscriptionStop()))
    val sessionState: StateFlow<SessionState> = _sessionState.asStateFlow()

    private val waitingForConfirmation = MutableStateFlow(false)

    internal val session = MutableStateFlow<DefaultWebSocketSession?>(null)

    private val pingerJob = MutableStateFlow<Job?>(null)

    internal val sendingJob = MutableStateFlow<Job?>(null)
    internal val receivingJob = MutableStateFlow<Job?>(null)

    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val _incoming = MutableSharedFlow<Frame>()
    /**
     * WhileSubscribed starts the upstream only while collectors exist; emit on _incoming suspends
     * the receive loop until subscribers take each frame.
     */
    val incoming: Flow<Frame> = _incoming.shareIn(scope, started = SharingStarted.WhileSubscribed())

    init {
        sendFramesWhenSessionOpened()

        receiveFramesWhenSessionOpened()
    }

    private fun sendFramesWhenSessionOpened() {
        scope.launch {
            //todo move to "sessionState == Opened" and cancel if socket closed
            sessionState.collect { state ->
                sendingJob.update { it?.cancelAndJoin(); if (state is SessionState.Started) sendFrames() else null }
            }
        }
    }

    private fun receiveFramesWhenSessionOpened() {
        scope.launch {
            //todo move to "sessionState == Opened" and cancel if socket closed
            sessionState.collect { state ->
                receivingJob.update { it?.cancelAndJoin(); if (state is SessionState.Started) receiveFrames() else null }
            }
        }
    }

    private fun sendFrames() = scope.launch {
        while(isActive) {
            val isAllowedToSend = !waitingForConfirmation.value
            //todo remove outgoingMutex?
            if (isAllowedToSend) {
                // Only the head of the queue is read, not removed; it stays there until a matching
                // event_id ack removes it, so an unacknowledged frame is resent once
                // waitingForConfirmation is cleared.
                val frame = outgoingMutex.withLock { outgoing.firstOrNull() }?.second

                //if queue is empty, we just go next iterations
                if (frame != null) {
                    ensureActive()
                    // Set before the send (so an ack that comes at once is not overwritten) and
                    // kept when the send fails, so the loop stops resending until some frame
                    // carrying event_id arrives or the session is closed silently, which clears
                    // the flag.
                    waitingForConfirmation.value = true
                    sendOrEnqueueFrameToSession(frame)
                }
            }
        }
    }

    private fun receiveFrames() = scope.launch {
        while(isActive) {
            val messageResult = session.value?.incoming?.receiveCatching()
            ensureActive()
            // A null result means there is no session; a failed result means the channel is
            // closed. Both close the session with that cause, so this loop and the sending loop
            // are replaced by null jobs.
            if (messageResult == null || messageResult.isFailure) {
                closeSession(UnexpectedSubscriptionStop("session is broken"))
                break
            }
            val encodedIncoming = messageResult.getOrThrow().data.decodeToString()
            val jsonEntity = JsonEntity(encodedIncoming)

            //checking if incoming message is ack confirmation
            val confirmedEventId = jsonEntity.get(EVENT_ID_KEY)
            if (confirmedEventId != null) {
                outgoingMutex.withLock {
                    val headEventId = outgoing.firstOrNull()?.first?.toString()
                    // The head is removed only when the ack id matches it; a stale or duplicate
                    // ack still clears waitingForConfirmation, so the head frame is sent again.
                    if (headEventId == confirmedEventId) {
                        outgoing.removeFirst()
                    }
                }
                // Cleared on any incoming event_id, matching or not, which lets the sender loop
                // push the current head again.
                waitingForConfirmation.value = false
            }
            // The event_id key is removed before the message is re-emitted, so collectors of
            // incoming get the payload without the ack marker.
            val frame = Frame.Text(jsonEntity.removeSimpleKey(EVENT_ID_KEY).value)
            _incoming.emit(frame)
        }
    }

    private suspend fun sendOrEnqueueFrameToSession(frame: Frame): Boolean {
        // todo temporary fix
        delay(1)

        val sendResult = enqueueFrameToSession(frame)

        if (sendResult == FrameSendResult.SUCCESS) return true

        // Recovery runs only while Started; in other states the frame stays queued and is tried
        // again after the next restart.
        if (sessionState.value == SessionState.Started) {
            when(sendResult) {
                //if we cant send frame to session, we should flush it
                FrameSendResult.FAILED -> {
                    session.value?.flush()
                }

                FrameSendResult.NO_SESSION -> {
                    closeSession(UnexpectedSubscriptionStop())
                }

                else -> Unit
            }
        }

        return false
    }

    private enum class FrameSendResult {
        SUCCESS,
        NO_SESSION,
        FAILED
    }

    // try to put frame to outgoing channel of session, if there is no session, or failed to send
    private fun enqueueFrameToSession(frame: Frame): FrameSendResult {
        // Checking the state first keeps frames out of a session that is still opening or is being
        // torn down.
        if (sessionState.value != SessionState.Started) return FrameSendResult.NO_SESSION
        val outgoingChannel = session.value?.outgoing ?: return FrameSendResult.NO_SESSION
        // trySend does not suspend; a full or closed outgoing channel is reported as FAILED
        // instead of blocking the sender loop.
        val isSuccess = outgoingChannel.trySend(frame).isSuccess
        return if (isSuccess) {
            FrameSendResult.SUCCESS
        }
        else {
            FrameSendResult.FAILED
        }
    }

    /**
     * The same mutex guards both enqueueing here and head removal in the receive loop, so an ack
     * can never remove a frame that is being added at that moment.
     */
    suspend fun sendTextFrame(frame: Frame) = outgoingMutex.withLock {
        //marking each outgoing message with event_id, that server will use to confirm successful delivery
        val eventIdUUID = UUID.randomUUID()
        val frameString = frame.data.decodeToString()
        val jsonEntity = JsonEntity(frameString)
        // event_id is inserted as the first key; the server echoes it back, and the receive loop
        // compares it with the UUID at the head of the queue.
        val newEncodedJson = jsonEntity.insertSimpleKeyAsFirst(key = EVENT_ID_KEY, value = eventIdUUID.toString()).value
        val newFrame = Frame.Text(newEncodedJson)

        Napier.d("Send to socket $newEncodedJson")

        outgoing.addLast(Pair(eventIdUUID, newFrame))
    }

    /**Closes the current session and opens a new one. If anything fails (except cancellation),
     * the session is closed with the failure as cause.*/
    suspend fun reopenSession(builder: HttpRequestBuilder.() -> Unit) {
        try {
            //if we are calling it first time, currentState is SessionState.Stopped
            setStateOrTerminate(SessionState.Restarting)
            // Refused (e.g. while another reopen is starting): the state was forced to Stopped, so no
            // socket is opened.
            if (sessionState.value != SessionState.Restarting) return
            silentlyCloseSession()
            openSessionAndRestartPinger(builder)
        } catch (e: Throwable) {
            // Cancellation is rethrown so the caller's coroutine still cancels; every other
            // failure ends in Stopped with that failure as the cause.
            if (e is CancellationException) throw e
            e.printStackTrace()
            closeSession(e)
        }
    }

    fun closeSession(closeCause: Throwable?) {
        setStateOrTerminate(SessionState.Stopping)
        silentlyCloseSession()
        setStateOrTerminate(SessionState.Stopped(closeCause))
    }

    private fun silentlyCloseSession() {
        // Nulling the session here makes enqueueFrameToSession return NO_SESSION until a new
        // session is set.
        session.update {
            try {
                // The flag is reset so the head frame is sent again once a new session starts.
                waitingForConfirmation.value = false
                it?.cancel()
                pingerJob.value?.cancel()
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                e.printStackTrace()
            }
            null
        }
    }


    private suspend fun openSessionAndRestartPinger(builder: HttpRequestBuilder.() -> Unit) {
        try {
            setStateOrTerminate(SessionState.Starting)
            // If webSocketSession throws, state stays Starting and the catch moves it through
            // Stopping to Stopped.
            session.update { client.webSocketSession { builder() } }
            restartPinger()
            setStateOrTerminate(SessionState.Started)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            closeSession(e)
        }
    }

    private fun setStateOrTerminate(state: SessionState) {
        // An illegal transition never applies the requested state: the session is torn down and,
        // unless the state is already Stopped, the state is forced to Stopped.
        if (canMakeTransitionToStateFromCurrent(_sessionState.value, state)) {
            _sessionState.value = state
        } else {
            Napier.d("Cannot transition from \n " + sessionState.value + " \n to \n " + state)
            // A socket opened while the state was forced to Stopped is closed here too.
            silentlyCloseSession()
            // Already Stopped: the state is left as it is, so repeated closes do not cycle it.
            if (_sessionState.value !is SessionState.Stopped) {
                _sessionState.value = SessionState.Stopped(UnexpectedSubscriptionStop("invalid transition state"))
            }
        }
    }

    // Stopped -> Restarting
    // Restarting -> Starting or Stopping
    // Starting -> Started or Stopping
    // Started -> Restarting or Stopping
    // Stopping -> Stopped
    private fun canMakeTransitionToStateFromCurrent(currentState: SessionState, desiredState: SessionState): Boolean {
        return when(currentState) {
            is SessionState.Stopped -> {
                desiredState is SessionState.Restarting
            }
            is SessionState.Restarting -> {
                desiredState is SessionState.Starting ||
                        desiredState is SessionState.Stopping
            }
            is SessionState.Starting -> {
                desiredState is SessionState.Started ||
                        desiredState is SessionState.Stopping
            }
            is SessionState.Started -> {
                desiredState is SessionState.Restarting ||
                        desiredState is SessionState.Stopping
            }
            is SessionState.Stopping -> {
                desiredState is SessionState.Stopped
            }
        }
    }

    private suspend fun restartPinger() {
        // The old pinger is cancelled and joined before a new one is launched, so only one ping
        // loop runs per session.
        pingerJob.update {it?.cancelAndJoin(); scope.launch {
            while (isActive) {
                delay(calculatePingDelay())
                try {
                    //todo remove log
                    Napier.d("Sent ping frame")
                    session.value!!.send(PingFrameRequest)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    // Any ping failure closes the session; closing cancels pingerJob, which ends
                    // this loop.
                    closeSession(e)
                    e.printStackTrace()
                }
            }
        } }
    }

    companion object {
        private const val EVENT_ID_KEY = "event_id"
        @JvmField
        internal val PingFrameRequest = Frame.Text("""
            {
                "type": "Ping",
                "data": {}
            }
        """.trimIndent())
    }

    // base ping interval plus a random jitter
    internal fun calculatePingDelay(): Long =
        SOCKET_PING_JITTER_RANGE_MS.random(Random) + SOCKET_PING_BASE_DELAY_MS
}
