/*
 * Defines the resend cooldown's initial value, -1, and its length of 60,000 ms.
 */
package bratano.isawyoumobile.android.screens.smscode

const val COOLDOWN_INITIAL_VALUE = -1L
const val COOLDOWN_VALUE_MS = 1000L * 60L
