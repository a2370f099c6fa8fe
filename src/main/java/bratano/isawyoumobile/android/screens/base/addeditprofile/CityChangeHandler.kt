/*
 * Function object that forwards each new city string unchanged to its callback.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

internal class CityChangeHandler(
    private val onCityChange: (String) -> Unit
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        onCityChange(value)
    }
}
