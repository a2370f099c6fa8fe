package bratano.isawyoumobile.android.util

import android.content.Context
import bratano.isawyoumobile.android.R
import java.text.SimpleDateFormat
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import bratano.isawyoumobile.util.DEFAULT_DATE_TIME_FORMAT

object TimeUtil {
    fun countUnitsBetweenDates(
        timeTo: Long, timeFrom: Long,
        unit: ChronoUnit, timeToZone: ZoneId = ZoneOffset.UTC,
        timeFromZone: ZoneId = ZoneOffset.UTC
    ): Long {
        // Each timestamp is read in its own zone, so with different zones the count reflects
        // wall-clock dates rather than elapsed seconds.
        val dateTimeTo = LocalDateTime.ofInstant(Instant.ofEpochSecond(timeTo), timeToZone)
        val dateTimeFrom = LocalDateTime.ofInstant(Instant.ofEpochSecond(timeFrom), timeFromZone)

        // ChronoUnit counts only whole units and truncates toward zero, so 59 days gives 1 month,
        // and a timeTo earlier than timeFrom gives a negative count.
        return unit.between(dateTimeFrom, dateTimeTo)
    }

    /**
     * Returns a string representing the closest time interval to the current date,
     * down to the day level. This function takes a range of time measured in seconds from the current time
     * back to a specified timestamp and returns a descriptive string.
     *
     * For example, if the end date is two months earlier, the result will be "2 months".
     *
     * @param context The context for accessing string resources.
     * @param timeFromSeconds The starting timestamp in seconds (default is the current time).
     * @param timeToSeconds The ending timestamp in seconds.
     * @return A string that describes the time interval in terms of the nearest unit (e.g., days, months, years).
     */
    fun getNameOfTimeInterval(
        context: Context, timeFromSeconds: Long =
            Instant.now(Clock.systemDefaultZone()).epochSecond, timeToSeconds: Long
    ): String {
        // All three counts are whole units from the same pair of timestamps, so 400 days gives 1
        // year, 13 months and 400 days.
        val unitDays = countUnitsBetweenDates(timeFromSeconds, timeToSeconds, ChronoUnit.DAYS)
        val unitMonths = countUnitsBetweenDates(timeFromSeconds, timeToSeconds, ChronoUnit.MONTHS)
        val unitYears = countUnitsBetweenDates(timeFromSeconds, timeToSeconds, ChronoUnit.YEARS)

        // The largest unit with a positive count wins, so 45 days is shown as "1" with the month
        // name, not as 45 days.
        return if (unitYears > 0) unitYears.toString() + " " +
                getYearsNameVariant(context, unitYears)
        else if (unitMonths > 0) unitMonths.toString() + " " +
                    getMonthsNameVariant(context, unitMonths)
        else getDaysNameVariant(context = context, countOfUnits = unitDays).let {
            // For 0 or 1 day only the word from getDaysNameVariant is returned, with no number in
            // front, and a negative count falls through the same way.
            if (unitDays >= 2) return "$unitDays $it" else it
        }
    }

    /**
     * Determines the name of a time unit (e.g., days, months, years) based on the specified count
     * and resource identifier, then applies a transformation block to the retrieved quantity string.
     *
     * This function retrieves a quantity string from resources based on the provided count of units
     * and a given resource identifier, then applies the provided transformation block to the result.
     *
     * @param timeUnitVariantsRes The resource identifier for the time unit variants (e.g., plural forms).
     * @param context The context for accessing resources.
     * @param countOfUnits The count of time units (e.g., number of days, months, or years).
     * @param block A lambda function that takes the retrieved quantity string and applies any additional transformation.
     * @return The transformed string representing the name of the time unit.
     */
    fun determineTimeUnitName(
        timeUnitVariantsRes: Int, context: Context,
        countOfUnits: Long, block: (String) -> String): String {
        // The Long is narrowed to Int to pick the plural form, which wraps for counts beyond Int
        // range, while the Long itself is passed as the format argument.
        return context.resources.getQuantityString(timeUnitVariantsRes,
            countOfUnits.toInt(), countOfUnits).let(block)
    }

    /**
     * The associated function returns the string name of the interval "days"
     * based on the passed number of days.
     * If the passed value is 0, it returns the string "today",
     * and if the value is 1, it returns the string "yesterday".
     */
    fun getDaysNameVariant(context: Context, countOfUnits: Long): String {
        return determineTimeUnitName(R.plurals.days_variants, context, countOfUnits) {
            when (countOfUnits) {
                0L -> context.getString(R.string.today)
                1L -> context.getString(R.string.yesterday)
                else -> it
            }
        }
    }
    fun getMonthsNameVariant(context: Context, countOfUnits: Long): String {
        return determineTimeUnitName(R.plurals.month_variants, context, countOfUnits) { it }
    }
    fun getYearsNameVariant(context: Context, countOfUnits: Long): String {
        return determineTimeUnitName(R.plurals.year_variants, context, countOfUnits) { it }
    }

    fun convertFromTimestampToLocalDate(value: Long, zoneId: ZoneId = ZoneId.systemDefault()): LocalDate {
        val localDateTime: LocalDateTime = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(value),
            zoneId
        )

        // Only the calendar date in the given zone is kept, so the same second can give different
        // dates in different zones.
        return LocalDate.of(localDateTime.year, localDateTime.month, localDateTime.dayOfMonth)
    }

    fun getCurrentTimeWithPattern(
        date: Date = Date(),
        pattern: String = DEFAULT_DATE_TIME_FORMAT,
        timeZone: TimeZone = TimeZone.getTimeZone("UTC"),
        locale: Locale = Locale.getDefault(),
    ): String {
        // The literal 'Z' is printed whatever timeZone is set, so the default zone is UTC, which
        // the marker names.
        return SimpleDateFormat(pattern, locale)
            .apply { this.timeZone = timeZone }.format(date.time)
    }

    /**
     * Calculate age by birthday.
     * Formula: the difference between timestamp of current day and timestamp of birthday in years
     *
     * @param birthday a timestamp value in seconds
     *
     * @return Age in years
     */
    fun calculateAgeByBirthday(birthday: Long): Int {
        // Both instants use the system zone, and the truncated year count means the age goes up
        // only once the full birthday date and time has passed.
        return countUnitsBetweenDates(
            timeTo = Instant.now(Clock.systemDefaultZone()).epochSecond,
            timeFrom = birthday, unit = ChronoUnit.YEARS,
            timeToZone = ZoneId.systemDefault(),
            timeFromZone = ZoneId.systemDefault()
        ).toInt()
    }
}
