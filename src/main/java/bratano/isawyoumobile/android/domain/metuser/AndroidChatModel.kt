/*
 * Holds one chat summary; lastMessageText and unreadMessagesCount can be updated in place, and
 * lastOnline defaults to the -1 sentinel rather than null.
 */
package bratano.isawyoumobile.android.domain.metuser

data class AndroidChatModel(
    val id: String,
    val title: String,
    val lastMessageDatetime: Long,
    val companionId: Int,
    var lastMessageText: String,
    var unreadMessagesCount: Int,
    val archived: Boolean,
    val imageUrl: String,
    val lastOnline: Long? = LAST_ONLINE_EMPTY
) {
    companion object {
        const val LAST_ONLINE_EMPTY = -1L
        /**
         * Placeholder with blank strings, zero unread, not archived, and companionId,
         * lastMessageDatetime and lastOnline all -1.
         */
        fun empty() = AndroidChatModel("", "", -1, -1, "", 0, false, "")
    }
}
