/*
 * Navigation event carrying a ChatsContainerGraph value as the tab to show on the home screen.
 */
package bratano.isawyoumobile.android.eventbus.navigation.event

import bratano.isawyoumobile.android.eventbus.navigation.NavigationEvent
import bratano.isawyoumobile.android.navigation.chatscontainer.ChatsContainerGraph

data class OpenTabOnHomeScreen(val tab: ChatsContainerGraph) : NavigationEvent
