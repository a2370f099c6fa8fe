/*
 * Binds a met user to the chat callback, so calling it passes that user's id.
 */
package bratano.isawyoumobile.android.screens.met

import bratano.isawyoumobile.android.domain.metuser.AndroidMetUserModel

class ChatClick(
    private val onChatClick: (Int) -> Unit,
    private val metUser: AndroidMetUserModel
) : () -> Unit {
    override fun invoke() {
        onChatClick.invoke(metUser.id)
    }
}
