package bratano.isawyoumobile.android.navigation.chats

import bratano.isawyoumobile.android.navigation.Graph

sealed class ChatGraph(
    override val name: String,
) : Graph {

    data object ChatList : ChatGraph(name = "chat_list")

    /**
     * Placeholder names must match the argument names the destination declares.
     */
    data object Chat : ChatGraph(name = "chat/{${ArgNames.USER_ID_ARG}}?chatId={${ArgNames.CHAT_ID_ARG}}?archived={${ArgNames.ARCHIVED_ARG}}") {
        enum class ArgNames {
            USER_ID_ARG, CHAT_ID_ARG, ARCHIVED_ARG
        }

        /**
         * Null chatId is written as the text "null", e.g. buildPath(5) gives
         * "chat/5?chatId=null?archived=false".
         */
        fun buildPath(userId: Int, chatId: String? = null, archived: Boolean = false) = "chat/$userId?chatId=$chatId?archived=$archived"
    }
}
