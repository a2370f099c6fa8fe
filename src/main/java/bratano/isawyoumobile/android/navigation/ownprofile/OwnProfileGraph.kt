/*
 * Defines the own-profile routes; each object's name string is its navigation route.
 */
package bratano.isawyoumobile.android.navigation.ownprofile

import bratano.isawyoumobile.android.navigation.Graph

sealed class OwnProfileGraph(override val name: String) : Graph {

    data object OwnProfile : OwnProfileGraph("own_profile")

    data object EditProfile : OwnProfileGraph("edit_profile")
}
