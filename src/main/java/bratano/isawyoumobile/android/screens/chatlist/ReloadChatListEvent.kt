/*
 * Stateless chat list event as an object, so one shared instance serves every use.
 */
package bratano.isawyoumobile.android.screens.chatlist

internal object ReloadChatListEvent : ChatListScreenEvent
