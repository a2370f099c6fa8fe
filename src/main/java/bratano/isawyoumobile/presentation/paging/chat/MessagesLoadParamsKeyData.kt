/*
 * The default key sits at offset -PAGE_SIZE, so one nextKey step reaches offset 0.
 */
package bratano.isawyoumobile.presentation.paging.chat

import bratano.isawyoumobile.presentation.paging.chat.MessagesPagingSource.Companion.PAGE_SIZE

internal data class MessagesLoadParamsKeyData(
    val limit: Int = PAGE_SIZE,
    val offset: Int = -PAGE_SIZE
)
