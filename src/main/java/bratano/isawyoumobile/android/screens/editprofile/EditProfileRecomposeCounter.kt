/*
 * Adds one to the shared Ref's count on each invoke call.
 */
package bratano.isawyoumobile.android.screens.editprofile

import com.vk.recompose.logger.Ref

class EditProfileRecomposeCounter(private val ref: Ref) : Function0<Unit> {
    override fun invoke() {
        ref.count++
    }
}
