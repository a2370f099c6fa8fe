/*
 * Action that adds one to the shared `Ref` counter every time it is invoked.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

import com.vk.recompose.logger.Ref

internal class RefCountIncrement(
    private val ref: Ref
) : Function0<Unit> {
    override fun invoke() {
        ref.count++
    }
}
