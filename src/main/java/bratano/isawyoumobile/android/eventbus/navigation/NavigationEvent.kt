/*
 * Marker type, with no members, for events sent through the navigation bus.
 */
package bratano.isawyoumobile.android.eventbus.navigation

interface NavigationEvent
