/*
 * Accepts a name whose length lies in the inclusive min–max range.
 */
package bratano.isawyoumobile.android.util.validators

import bratano.isawyoumobile.util.NAME_MAX_LENGTH
import bratano.isawyoumobile.util.NAME_MIN_LENGTH

fun nameIsValid(name: String): Boolean {
    return name.length in (NAME_MIN_LENGTH..NAME_MAX_LENGTH)
}
