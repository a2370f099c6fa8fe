/*
 * Navigation event naming a chat by an optional id and a user id.
 */
package bratano.isawyoumobile.android.eventbus.navigation.event

import bratano.isawyoumobile.android.eventbus.navigation.NavigationEvent

data class OpenChat(val chatId: String?, val userId: Int) : NavigationEvent
