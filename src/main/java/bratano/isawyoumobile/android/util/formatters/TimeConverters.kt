/*
 * Formats a millisecond duration of up to one hour as zero-padded minutes and seconds, and formats
 * a date with a pattern in the device's default locale.
 */
package bratano.isawyoumobile.android.util.formatters

import java.time.LocalDate
import java.time.format.DateTimeFormatterBuilder
import java.util.Locale
import bratano.isawyoumobile.android.util.DATE_FORMAT

internal fun formatToMinutesAndSeconds(valueMs: Long, separator: String = ":"): String {
    // Inclusive bounds; anything outside, including negatives, formats as an empty string.
    val range = (0..3_600_000L)
    return when {
        (valueMs in range).not() -> {
            ""
        }
        else -> {
            // Integer division drops leftover milliseconds, so 125_999 gives 125 seconds, "02:05".
            val totalSeconds = valueMs
                .div(1000)
            val minutes = totalSeconds
                .div(60)
            val seconds = totalSeconds
                .rem(60)
            val minutesText = when {
                minutes < 10 -> "0$minutes"
                // Only exactly 3_600_000 reaches 60 minutes, so one full hour prints as "00:00".
                minutes == 60L -> "00"
                else -> "$minutes"
            }
            val secondsText = when {
                seconds < 10 -> "0$seconds"
                else -> "$seconds"
            }
            "$minutesText${separator}$secondsText"
        }
    }
}

fun formatToLocalDate(dateTime: LocalDate, pattern: String = DATE_FORMAT): String =
    dateTime.format(
        DateTimeFormatterBuilder()
            .appendPattern(pattern)
            .toFormatter(Locale.getDefault())
    )
