/*
 * Callable that adds one to the shared Ref's count on each invocation.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

import com.vk.recompose.logger.Ref

class RecomposeLoggerIncrement(private val ref: Ref) : () -> Unit {
    override fun invoke() {
        ref.count++
    }
}
