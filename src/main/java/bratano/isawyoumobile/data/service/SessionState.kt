/*
 * Five session lifecycle states, each also implementing the matching SubscriptionState subtype so
 * domain code can match on them.
 */
package bratano.isawyoumobile.data.service

import bratano.isawyoumobile.domain.service.SubscriptionState

sealed class SessionState : SubscriptionState {
    /**
     * Only Stopped carries data: a cause, null by default.
     */
    data class Stopped(override val cause: Throwable? = null) : SessionState(), SubscriptionState.Stopped

    data object Started : SessionState(), SubscriptionState.Started

    data object Starting : SessionState(), SubscriptionState.Starting

    data object Stopping : SessionState(), SubscriptionState.Stopping

    data object Restarting : SessionState(), SubscriptionState.Restarting
}
