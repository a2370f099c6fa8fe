/*
 * The default window is twenty items at offset -20, so one nextKey step yields offset 0.
 */
package bratano.isawyoumobile.presentation.paging.chatlist

import bratano.isawyoumobile.presentation.paging.chatlist.ChatListPagingSource.Companion.PAGE_SIZE

internal data class ChatListLoadParamsKeyData(
    val limit: Int = PAGE_SIZE,
    val offset: Int = -PAGE_SIZE
)
