package bratano.isawyoumobile.android.screens.met

import com.vk.recompose.logger.Ref

// Counts recompositions for the recompose logger.
class RecomposeLoggerCounter(
    private val ref: Ref
) : () -> Unit {

    /**
     * Each call adds one to the shared Ref count, so the count grows by one per invocation.
     */
    override fun invoke() {
        ref.count++
    }
}
