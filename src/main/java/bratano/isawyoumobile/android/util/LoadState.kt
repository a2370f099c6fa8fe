/*
 * Models a load's lifecycle, and only Error carries data: the Throwable that failed the load.
 */
package bratano.isawyoumobile.android.util

sealed class LoadState {

    data object Idle : LoadState()

    data object Loading : LoadState()

    data object Success : LoadState()

    class Error(val throwable: Throwable) : LoadState()
}
