/*
 * Navigation event with the same fields as OpenChat: a nullable chat id and a user id.
 */
package bratano.isawyoumobile.android.eventbus.navigation.event

import bratano.isawyoumobile.android.eventbus.navigation.NavigationEvent

data class OpenChatInternal(val chatId: String?, val userId: Int) : NavigationEvent
