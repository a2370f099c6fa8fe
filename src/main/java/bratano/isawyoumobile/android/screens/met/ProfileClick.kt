/*
 * Binds a met user to the profile-card callback, so calling it passes that user's id.
 */
package bratano.isawyoumobile.android.screens.met

import bratano.isawyoumobile.android.domain.metuser.AndroidMetUserModel

class ProfileClick(
    private val onProfileCardClick: (Int) -> Unit,
    private val metUser: AndroidMetUserModel
) : () -> Unit {
    override fun invoke() {
        onProfileCardClick.invoke(metUser.id)
    }
}
