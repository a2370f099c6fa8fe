/*
 * Accepts a count of chosen fields of activity within the inclusive min–max range; only the count
 * is checked, not the items.
 */
package bratano.isawyoumobile.android.util.validators

import bratano.isawyoumobile.util.FIELDS_OF_ACTIVITY_MAX_COUNT
import bratano.isawyoumobile.util.FIELDS_OF_ACTIVITY_MIN_COUNT

fun fieldsOfActivityIsValid(fieldsOfActivityCount: Int): Boolean {
    return fieldsOfActivityCount in (FIELDS_OF_ACTIVITY_MIN_COUNT..FIELDS_OF_ACTIVITY_MAX_COUNT)
}
