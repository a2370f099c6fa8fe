/*
 * Defines the two main navigation destinations; each pairs the route name Graph requires with a
 * string resource that the bottom bar shows as its label.
 */
package bratano.isawyoumobile.android.navigation.main

import androidx.annotation.StringRes
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.navigation.Graph

sealed class MainGraph(override val name: String, @StringRes val label: Int) : Graph {
    data object ChatsContainer : MainGraph("chats_container", R.string.home)
    data object OwnProfileContainer : MainGraph("own_profile_container", R.string.profile)
}
