package bratano.isawyoumobile.android.util.validators

/**
 * Upper bound 10485760 bytes is 10 × 1024 × 1024, i.e. 10 MiB; zero is accepted.
 */
fun imageSizeIsValid(size: Int): Boolean {
    return size in 0..10485760
}
