/*
 * Each invocation adds one to the given recompose logger Ref count.
 */
package bratano.isawyoumobile.android.screens.registration

import com.vk.recompose.logger.Ref

class RecomposeLoggerIncrement(
    private val ref: Ref
): () -> Unit {

    override fun invoke() {
        ref.count++
    }
}
