/*
 * Accepts any nonempty birthday text; format and date range go unchecked.
 */
package bratano.isawyoumobile.android.util.validators

fun birthdayIsValid(birthday: String): Boolean {
    return birthday.isNotEmpty()
}
