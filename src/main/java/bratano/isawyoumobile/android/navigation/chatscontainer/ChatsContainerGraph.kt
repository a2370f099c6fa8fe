/*
 * Lists the chats container's destinations: three tabs carrying a string resource for their label,
 * and a stranger profile route keyed by user id.
 */
package bratano.isawyoumobile.android.navigation.chatscontainer

import androidx.annotation.StringRes
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.navigation.Graph

sealed class ChatsContainerGraph(
    override val name: String,
    @StringRes val label: Int = 0
) : Graph {
    data object ChatsTab : ChatsContainerGraph(name = "chats_tab", label = R.string.chats)
    data object MetTab : ChatsContainerGraph(name = "met_tab", label = R.string.met)
    data object ContactsTab : ChatsContainerGraph(name = "contacts_tab", label = R.string.contacts)
    /**
     * buildPath fills the single id slot, so buildPath(42) gives stranger_profile/42, which the
     * route template reads as USER_ID_ARG = 42.
     */
    data object StrangerProfile : ChatsContainerGraph(name = "stranger_profile/{${ArgNames.USER_ID_ARG}}"){
        enum class ArgNames {
            USER_ID_ARG
        }

        fun buildPath(id: Int) = "stranger_profile/$id"
    }
}
