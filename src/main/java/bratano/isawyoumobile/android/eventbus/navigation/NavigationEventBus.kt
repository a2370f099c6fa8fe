/*
 * Broadcasts navigation events to collectors through a shared flow that replays the latest event
 * to each new collector.
 */
package bratano.isawyoumobile.android.eventbus.navigation

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class NavigationEventBus {

    /**
     * With replay 1, no extra buffer and DROP_OLDEST, tryEmit never fails: each new event replaces
     * the buffered one.
     */
    private val _events = MutableSharedFlow<NavigationEvent>(
        replay = 1,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: SharedFlow<NavigationEvent> = _events.asSharedFlow()

    fun sendEvent(event: NavigationEvent) {
        _events.tryEmit(event)
    }
}
