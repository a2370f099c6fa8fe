/*
 * Shared limits for checking profile and registration input: length bounds for text fields, count
 * bounds for activity lists, phone prefix, SMS code length, and image size and type defaults.
 */
package bratano.isawyoumobile.util

const val LOGIN_MAX_LENGTH = 20
const val LOGIN_MIN_LENGTH = 3
const val NAME_MIN_LENGTH = 3
const val NAME_MAX_LENGTH = 60
const val PHONE_NUMBER_MIN_LENGTH = 7
const val PHONE_NUMBER_MAX_LENGTH = 13
const val PHONE_NUMBER_PREFIX = '+'
const val SMS_CODE_LENGTH = 6
const val CITY_MIN_LENGTH = 1
const val CITY_MAX_LENGTH = 85
const val FIELD_OF_ACTIVITY_MAX_LENGTH = 25
const val FIELDS_OF_ACTIVITY_MIN_COUNT = 1
const val FIELDS_OF_ACTIVITY_MAX_COUNT = 10
const val LOOKING_FOR_ACTIVITY_NAME_MAX_LENGTH = 25
const val LOOKING_FOR_ACTIVITIES_MIN_COUNT = 1
const val LOOKING_FOR_ACTIVITIES_MAX_COUNT = 10
const val ABOUT_MAX_LENGTH = 80
const val DEFAULT_JPEG_IMAGE_FILENAME = "default.jpeg"
/**
 * 10 * 1024 * 1024 gives 10,485,760 bytes.
 */
const val MAX_IMAGE_SIZE_BYTES = 10 * 1024 * 1024
const val MIN_IMAGE_SIZE_BYTES = 0
const val RUSSIA_ISO_COUNTRY_CODE = "RU"
const val ANY_IMAGES_MIME_TYPE = "image/*"
