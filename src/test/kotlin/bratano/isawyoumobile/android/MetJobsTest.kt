/*
 * Drives the app's location, meeting, stranger-profile, share and server-log features end to end:
 * each test seeds users and locations on the server through TestUsers, stores the signed-in
 * tokens, then launches MainActivity and waits on screen texts or on server answers. The seeding
 * has to come before Host.launch, so that the app's first loads already see the users and the
 * meetings. Host.prepare runs before each test and stopKoin after it, so every test starts from a
 * fresh Koin and host. A random place per test instance keeps the meetings of different tests
 * apart.
 */
package bratano.isawyoumobile.android

import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import bratano.isawyoumobile.android.util.buildUserLinkWithId
import bratano.isawyoumobile.domain.model.auth.AuthSuccessModel
import bratano.isawyoumobile.util.UrlConfig
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Send location, people met, a stranger's profile, share a link, logs to the server (issue 7). */
@RunWith(RobolectricTestRunner::class)
class MetJobsTest {
    /**
     * The rule starts no activity of its own; the tests launch MainActivity through Host.launch or
     * ActivityScenario, and the rule only reads and drives the Compose tree.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Read from ApplicationProvider on each use, so the context is always the one of the current
     * test's sandbox.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun host() = Host.prepare()

    @After
    fun stop() = stopKoin()

    /**
     * Substring match over every text node, so a card whose text holds more than the name still
     * counts.
     */
    private fun shows(text: String) = Host.texts(compose).any { text in it }

    // a place of this test's own, so that users of other tests do not meet here
    private val latitude = Random.nextDouble(-60.0, 60.0)
    /**
     * Latitude stays within ±60 and longitude within ±170, so adding the 0.0001 offset used below
     * always gives a valid coordinate.
     */
    private val longitude = Random.nextDouble(-170.0, 170.0)

    /** Users named [names] report a location, then the app's user reports one close by and signs in. */
    private fun meet(vararg names: String): List<AuthSuccessModel> {
        // Each other user registers and reports exactly this test's place; only the tokens half of
        // register's pair is kept.
        val others = names.map { TestUsers.register(name = it).second.also { t -> TestUsers.reportLocation(t, latitude, longitude) } }
        // The app's own user reports 0.0001 degrees of latitude away, about 11 m, close enough to
        // meet everyone above.
        val (_, me) = TestUsers.register()
        TestUsers.reportLocation(me, latitude + 0.0001, longitude)
        // Signing in only stores the tokens; the app has to be launched after this to start as
        // that user.
        TestUsers.signIn(me)
        // The others' tokens come back in the order of the names, which the share test relies on
        // when it destructures the list.
        return others
    }

    /** Gives the device a GPS fix at this test's place once the app listens for one; Android hands it on on the main looper. */
    private fun fix() {
        // The shadow of the LocationManager on which Host.prepare enabled the GPS provider.
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        // A location simulated before the app has asked for GPS updates would reach no listener,
        // so this waits for a registered request first.
        Host.waitUntil(compose) { gps.getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // this@MetJobsTest is needed because inside apply latitude and longitude name the
            // Location's own properties; the time is set to now.
            latitude = this@MetJobsTest.latitude + 0.0001; longitude = this@MetJobsTest.longitude; time = System.currentTimeMillis()
        })
        // Runs the main looper so the listener actually gets the fix before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theDeviceLocationReachesTheServerAndMakesAMeeting() {
        // Only the other user reports a location; the app's user reports none, so only the app's
        // GPS fix sent from the device can create the meeting.
        val (_, other) = TestUsers.register(name = "Near Neighbour")
        TestUsers.reportLocation(other, latitude, longitude)
        val (_, me) = TestUsers.register()
        TestUsers.signIn(me)
        Host.launch()
        fix()
        Host.waitUntil(compose) {
            // Polls the other user's meetings until the app's user appears; the trailing comma
            // keeps id 12 from matching inside id 123.
            TestUsers.rest("GET", "v1/device/device-meetings?query=&limit=30&offset=0", other).contains("\"id\":${me.id},")
        }
    }

    @Test
    fun theMetTabShowsTheUsersMetAndSearchesThem() {
        meet("Anna Meetova", "Boris Meetov")
        Host.launch()
        compose.waitUntil(20_000) { shows("Anna Meetova") && shows("Boris Meetov") }
        // The lowercase query "anna" is typed into the only text field and submitted through the
        // IME action; the test expects Anna Meetova to remain and Boris Meetov to go.
        compose.onNode(hasSetTextAction()).performTextInput("anna")
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.waitUntil(20_000) { shows("Anna Meetova") && !shows("Boris Meetov") }
    }

    @Test
    fun theMetTabLoadsTheNextPageAtTheEndOfTheList() {
        // 31 users, one more than the page size of 30 that the meetings query uses, so the last
        // one can only come from a second page.
        meet(*Array(31) { "Paged User ${it + 1}" })
        Host.launch()
        compose.waitUntil(20_000) { shows("Paged User 1") }
        val grid = compose.onNode(hasScrollToIndexAction())
        // With the header at index 0, index 30 is the 30th user, the end of the first page, which
        // is what makes the list ask for the next one.
        grid.performScrollToIndex(30)
        // the first load brings 30 of the 31 (the header is item 0)
        compose.waitUntil(20_000) { runCatching { grid.performScrollToIndex(31) }.isSuccess && shows("Paged User 31") }
    }

    @Test
    fun aCardOpensTheStrangersProfile() {
        meet("Clara Stranger")
        Host.launch()
        compose.waitUntil(20_000) { shows("Clara Stranger") }
        // The card is scrolled into view before the click so the click lands on a laid-out node.
        compose.onNodeWithText("Clara Stranger", substring = true).performScrollTo().performClick()
        // "About Clara Stranger" is the about text TestUsers.register gives every user, so its
        // presence shows the profile screen and not the card.
        compose.waitUntil(20_000) { shows("About Clara Stranger") && shows("Write") }
    }

    @Test
    fun theProfileLinkOpensTheStrangersProfile() {
        val (_, other) = TestUsers.register(name = "Dora Linked")
        // The other user is only registered; the app is signed in as a fresh user who opens that
        // user's profile.
        TestUsers.signIn(TestUsers.register().second)
        val link = buildUserLinkWithId(other.id)
        // the manifest's filter takes the link as the production server builds it
        val published = Intent(Intent.ACTION_VIEW, Uri.parse(link.replace(UrlConfig.baseUrl, "https://service.example/api/")))
        // Checks that the manifest's intent filter resolves the published form of the link to
        // MainActivity.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(published, 0)?.activityInfo?.name)
        // setClass targets MainActivity directly, so the link with the test server's base URL does
        // not have to match the manifest filter.
        ActivityScenario.launch<MainActivity>(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, MainActivity::class.java))
        compose.waitUntil(20_000) { shows("About Dora Linked") && shows("Write") }
    }

    @Test
    fun aCardsShareButtonHandsTheProfileLinkToTheShareSheet() {
        // Destructures the first (and only) met user's tokens.
        val (other) = meet("Eva Shared")
        Host.launch()
        compose.waitUntil(20_000) { shows("Eva Shared") }
        compose.onNodeWithContentDescription("Invite to ISawYou").performScrollTo().performClick()
        // Robolectric records started intents instead of showing them; the share button's intent
        // is taken off that queue.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real send intent in EXTRA_INTENT, and its EXTRA_TEXT must be
        // exactly the profile link.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(buildUserLinkWithId(other.id), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aLocationTheServerRefusesIsLoggedToTheServer() {
        val (_, me) = TestUsers.register()
        TestUsers.signIn(me)
        Host.launch()
        // "You" in the bottom bar shows the app is past login before the account is removed.
        compose.waitUntil(20_000) { shows("You") }
        // the account is deleted from another device while this one still reports
        TestUsers.rest("DELETE", "v1/user/delete", me)
        fix()
        Host.waitUntil(compose) {
            // The log is read without tokens; the wait ends once a log line names the deleted
            // user's id.
            TestUsers.rest("GET", "v1/logger/send-log", null).contains("Location not sent for user ${me.id}")
        }
    }
}
