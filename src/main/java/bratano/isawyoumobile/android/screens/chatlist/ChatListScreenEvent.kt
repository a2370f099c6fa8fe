/*
 * Sealed root for chat list screen events; implementers must share this package and module.
 */
package bratano.isawyoumobile.android.screens.chatlist

sealed interface ChatListScreenEvent
