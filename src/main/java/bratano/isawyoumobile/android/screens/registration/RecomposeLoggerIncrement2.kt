package bratano.isawyoumobile.android.screens.registration

import com.vk.recompose.logger.Ref

class RecomposeLoggerIncrement2(
    private val ref: Ref
): () -> Unit {

    override fun invoke() {
        // Same increment as RecomposeLoggerIncrement1, applied to its own ref.
        ref.count++
    }
}
