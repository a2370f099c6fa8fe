/*
 * Checks that TimeUtil formats a Date as UTC with a Z suffix even when the JVM's default zone is
 * not UTC.
 */
package bratano.isawyoumobile.android.util

import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class TimeUtilTest {
    @Test
    fun theSentTimeIsUtcAsItsZMarkerSaysWhateverTheDeviceZone() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            assertEquals("1970-01-01T00:00:00.000Z", TimeUtil.getCurrentTimeWithPattern(Date(0), locale = Locale.US))
        } finally {
            // Restores the JVM-wide default zone so later tests run with the original one.
            TimeZone.setDefault(zone)
        }
    }
}
