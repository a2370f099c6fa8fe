package bratano.isawyoumobile.android.util.validators

/**
 * Accepts a count from 1 to 10; zero selections are rejected.
 */
fun lookingForActivitiesIsValid(lookingForActivityNameCount: Int): Boolean {
    return lookingForActivityNameCount in (1..10)
}
