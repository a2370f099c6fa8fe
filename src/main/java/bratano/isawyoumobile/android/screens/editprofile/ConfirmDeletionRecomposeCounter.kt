/*
 * Adds one to the shared Ref's count each time SideEffect invokes it.
 */
package bratano.isawyoumobile.android.screens.editprofile

import com.vk.recompose.logger.Ref

class ConfirmDeletionRecomposeCounter(private val ref: Ref) : Function0<Unit> {
    override fun invoke() {
        ref.count++
    }
}
