package bratano.isawyoumobile.android.util.validators

/**
 * Accepts 1 to 85 characters; an empty city is rejected.
 */
fun cityIsValid(city: String): Boolean {
    return city.length in (1..85)
}
