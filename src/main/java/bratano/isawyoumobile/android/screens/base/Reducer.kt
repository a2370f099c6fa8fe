/*
 * Defines a generic contract that hands a value of type T to a caller-supplied callback.
 */
package bratano.isawyoumobile.android.screens.base

interface Reducer<T> {
    fun onReduced(onResult: (T) -> Unit)
}
