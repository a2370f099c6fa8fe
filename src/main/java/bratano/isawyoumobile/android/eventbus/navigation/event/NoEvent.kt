/*
 * Navigation event singleton that carries no data.
 */
package bratano.isawyoumobile.android.eventbus.navigation.event

import bratano.isawyoumobile.android.eventbus.navigation.NavigationEvent

data object NoEvent : NavigationEvent
