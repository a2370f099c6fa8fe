/*
 * Holds one chat message; only readAt can be changed in place, and it defaults to null.
 */
package bratano.isawyoumobile.android.domain.chat

data class AndroidMessageModel(
    val id: String,
    val authorId: Int,
    val isOurMessage: Boolean,
    val chatId: String,
    val text: String,
    val writtenAt: Long,
    var readAt: Long? = null
) {
    companion object {
        /**
         * Placeholder with blank ids and text, authorId -1, writtenAt 0, flagged as our message.
         */
        fun empty() = AndroidMessageModel("", -1, true, "", "", 0L)
    }
}
