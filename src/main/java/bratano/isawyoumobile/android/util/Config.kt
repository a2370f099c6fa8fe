/*
 * Collects app-wide constants: the date pattern, the permission sets, the image MIME filter, the
 * URL scheme prefixes, the location send interval and the chip colours.
 */
package bratano.isawyoumobile.android.util

import android.Manifest
import androidx.compose.ui.graphics.Color
import bratano.isawyoumobile.android.theme.BananaManiaYellow
import bratano.isawyoumobile.android.theme.CaperGreen
import bratano.isawyoumobile.android.theme.OldLaceRed
import bratano.isawyoumobile.android.theme.SalomieYellow

/**
 * Day and month are zero-padded to two digits, and the year has four digits.
 */
const val DATE_FORMAT = "dd.MM.yyyy"

/**
 * POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33).
 */
val notificationPermissions = arrayOf(
    Manifest.permission.POST_NOTIFICATIONS
)

const val ANY_IMAGE_MIME_TYPE = "image/*"

const val USER_ID_NULL = -9999

/**
 * Chips pick one of these colours at random.
 */
val ChipColors: List<Color> = listOf(BananaManiaYellow, CaperGreen, OldLaceRed, SalomieYellow)

const val HTTP = "http://"

const val HTTPS = "https://"

/**
 * 60_000 ms is one minute.
 */
const val SEND_LOCATION_DELAY_MS = 60_000L

/**
 * Both coarse and fine are listed, so allPermissionsGranted over this array is true only when
 * precise location is granted.
 */
val locationPermissions = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION
)
