package bratano.isawyoumobile.android.util.validators

/**
 * Accepts a count from 1 to 10; zero selections are rejected.
 */
fun fieldsOfActivityIsValid(fieldsOfActivityCount: Int): Boolean {
    return fieldsOfActivityCount in (1..10)
}
