/*
 * Pairs each status name with its numeric code; lookups by number must match these exact values.
 */
package bratano.isawyoumobile.util

enum class StatusCode(val value: Int) {
    UNHANDLED_EXCEPTION(9999),
    UNKNOWN_ERROR(0),
    USER_DOES_NOT_EXISTS(1),
    PHONE_IS_NOT_VERIFIED(2),
    INCORRECT_CONFIRMATION_CODE(3),
    PHONE_NUMBER_EXISTS(4),
    FAILED_TO_SEND_VERIFICATION_CODE(5),
    IMAGE_LOADING_ERROR(6)
}
