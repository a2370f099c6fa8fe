/*
 * Checks the login length against inclusive bounds, then rejects any letter outside ASCII a–z and
 * A–Z.
 */
package bratano.isawyoumobile.android.util.validators

import bratano.isawyoumobile.util.LOGIN_MAX_LENGTH
import bratano.isawyoumobile.util.LOGIN_MIN_LENGTH

fun loginIsValid(login: String): Boolean {
    if (login.length !in (LOGIN_MIN_LENGTH..LOGIN_MAX_LENGTH))
        return false

    // Letters must be Latin; other characters are allowed
    login.forEach { char ->
        if (char.isLetter() && char !in ('a'..'z') && char !in ('A'..'Z'))
            return false
    }

    return true
}
