/*
 * Defines the route strings for the chat list and single-chat destinations and registers both in
 * the chats tab's nested graph. A chat list click builds a concrete chat path. The chat
 * destination parses that path back into typed arguments before showing the chat screen. Back
 * navigation also uses the shared container controller.
 */
package bratano.isawyoumobile.android.navigation.chats

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navigation
import bratano.isawyoumobile.android.navigation.Graph
import bratano.isawyoumobile.android.navigation.chatscontainer.ChatsContainerGraph
import bratano.isawyoumobile.android.screens.chat.ChatScreen
import bratano.isawyoumobile.android.screens.chatlist.ChatListScreen

sealed class ChatGraph(
    override val name: String,
) : Graph {

    data object ChatList : ChatGraph(name = "chat_list")

    /**
     * Each ArgNames value is interpolated by its enum name, so the placeholders read
     * {USER_ID_ARG}, {CHAT_ID_ARG} and {ARCHIVED_ARG}, which the navArgument declarations below
     * must match.
     */
    data object Chat : ChatGraph(name = "chat/{${ArgNames.USER_ID_ARG}}?chatId={${ArgNames.CHAT_ID_ARG}}?archived={${ArgNames.ARCHIVED_ARG}}") {
        enum class ArgNames {
            USER_ID_ARG, CHAT_ID_ARG, ARCHIVED_ARG
        }

        /**
         * Fills the slots in the route's order: buildPath(7, "abc", true) gives
         * chat/7?chatId=abc?archived=true, and buildPath(7) gives
         * chat/7?chatId=null?archived=false.
         */
        fun buildPath(userId: Int, chatId: String? = null, archived: Boolean = false) = "chat/$userId?chatId=$chatId?archived=$archived"
    }
}

/**
 * The chats tab of the chats container: the chat list, and the chat it opens with the same
 * container controller.
 */
fun NavGraphBuilder.chatNavGraph(
    chatsContainerNavController: NavHostController
) {
    navigation(
        startDestination = ChatGraph.ChatList.name,
        route = ChatsContainerGraph.ChatsTab.name,
    ) {
        composable(ChatGraph.ChatList.name) {
            ChatListScreen(
                onChatClick = { userId, chatId, archived ->
                    chatsContainerNavController.navigate(ChatGraph.Chat.buildPath(userId, chatId, archived))
                }
            )
        }
        composable(
            route = ChatGraph.Chat.name,
            arguments = listOf(
                navArgument(ChatGraph.Chat.ArgNames.USER_ID_ARG.name) { type = NavType.IntType },
                navArgument(ChatGraph.Chat.ArgNames.CHAT_ID_ARG.name) {
                    // The chat id is the only nullable argument, so ChatScreen gets it as a
                    // possibly null String.
                    type = NavType.StringType
                    nullable = true
                },
                navArgument(ChatGraph.Chat.ArgNames.ARCHIVED_ARG.name) { type = NavType.BoolType },
            )
        ) {
            // checkNotNull fails only when the arguments bundle itself is absent; getInt and
            // getBoolean return primitives.
            ChatScreen(
                userId = checkNotNull(it.arguments?.getInt(ChatGraph.Chat.ArgNames.USER_ID_ARG.name)),
                chatId = it.arguments?.getString(ChatGraph.Chat.ArgNames.CHAT_ID_ARG.name),
                archived = checkNotNull(it.arguments?.getBoolean(ChatGraph.Chat.ArgNames.ARCHIVED_ARG.name)),
                exitScreen = { chatsContainerNavController.navigateUp() }
            )
        }
    }
}
