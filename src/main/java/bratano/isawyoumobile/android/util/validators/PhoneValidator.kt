/*
 * Checks length first, then requires the whole string to match Patterns.PHONE, since matches()
 * rejects partial matches.
 */
package bratano.isawyoumobile.android.util.validators

import android.util.Patterns
import bratano.isawyoumobile.util.PHONE_NUMBER_MAX_LENGTH
import bratano.isawyoumobile.util.PHONE_NUMBER_MIN_LENGTH

fun phoneIsValid(phone: String): Boolean {
    return if (phone.length in (PHONE_NUMBER_MIN_LENGTH..PHONE_NUMBER_MAX_LENGTH))
        Patterns.PHONE.matcher(phone).matches()
    else
        false
}
