/*
 * Marker interfaces for subscription phases; only Stopped carries data, a nullable cause.
 */
package bratano.isawyoumobile.domain.service

interface SubscriptionState {
    interface Stopped : SubscriptionState {
        val cause: Throwable?
    }
    interface Starting : SubscriptionState
    interface Started : SubscriptionState
    interface Restarting : SubscriptionState
    interface Stopping : SubscriptionState
}
