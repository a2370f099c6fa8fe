/*
 * Singleton string handler that ignores its argument and does nothing.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

internal object EmptyStringHandler : Function1<String, Unit> {
    override fun invoke(it: String) = Unit
}
