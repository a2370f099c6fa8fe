package bratano.isawyoumobile.android.util.validators

/**
 * Inclusive bounds: 3 to 60 characters, counted in UTF-16 chars.
 */
fun nameIsValid(name: String): Boolean {
    return name.length in (3..60)
}
