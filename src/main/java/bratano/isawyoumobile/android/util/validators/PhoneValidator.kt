package bratano.isawyoumobile.android.util.validators

import android.util.Patterns

fun phoneIsValid(phone: String): Boolean {
    // The length check runs first, so the regex only runs on strings of 7 to 13 characters.
    return if (phone.length in (7..13))
        Patterns.PHONE.matcher(phone).matches()
    else
        false
}
