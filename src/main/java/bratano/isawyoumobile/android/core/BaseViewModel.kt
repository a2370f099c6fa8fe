/*
 * Base for view models whose uiState only subclasses may replace; withLoadingState is an
 * overridable hook.
 */
package bratano.isawyoumobile.android.core

import androidx.lifecycle.ViewModel

abstract class BaseViewModel<State : UiState<*>> : ViewModel() {

    abstract var uiState: State
        protected set

    protected open suspend fun withLoadingState(block: suspend () -> Unit) {
    }
}
