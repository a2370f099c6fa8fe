/*
 * Accepts a city whose character count lies within the inclusive min–max bounds.
 */
package bratano.isawyoumobile.android.util.validators

import bratano.isawyoumobile.util.CITY_MAX_LENGTH
import bratano.isawyoumobile.util.CITY_MIN_LENGTH

fun cityIsValid(city: String): Boolean {
    return city.length in (CITY_MIN_LENGTH..CITY_MAX_LENGTH)
}
