/*
 * Accepts a count of chosen looking-for activities lying in the inclusive min–max range; only the
 * count is checked.
 */
package bratano.isawyoumobile.android.util.validators

import bratano.isawyoumobile.util.LOOKING_FOR_ACTIVITIES_MAX_COUNT
import bratano.isawyoumobile.util.LOOKING_FOR_ACTIVITIES_MIN_COUNT

fun lookingForActivitiesIsValid(lookingForActivityNameCount: Int): Boolean {
    return lookingForActivityNameCount in (LOOKING_FOR_ACTIVITIES_MIN_COUNT..LOOKING_FOR_ACTIVITIES_MAX_COUNT)
}
