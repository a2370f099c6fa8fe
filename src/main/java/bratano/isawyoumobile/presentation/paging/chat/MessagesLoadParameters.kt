/*
 * Chat and user identifiers for the messages being paged; both may be null.
 */
package bratano.isawyoumobile.presentation.paging.chat

internal data class MessagesLoadParameters(
    val userId: Int?,
    val chatId: String?
)
