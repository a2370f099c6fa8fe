/*
 * Checks what the app shows on start in a Robolectric host: the login screen without a stored
 * token, the main screen with one, a GPS prompt that leaves the activity empty until GPS is on,
 * and a chat link without push extras. Each test prepares the host, launches the app and polls the
 * Compose tree for expected texts, and Koin is stopped afterwards so the next test can start it
 * again.
 */
package bratano.isawyoumobile.android

import android.app.Application
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * An empty rule: the activity comes from the launch call, and the rule only waits on and
     * queries the Compose tree.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun host() = Host.prepare()

    @After
    fun stop() = stopKoin()

    @Test
    fun startShowsTheLoginScreenWhenNoTokenIsStored() {
        Host.launch()
        // Polls for up to ten seconds; "Register" appearing is the sign that the login screen has
        // rendered.
        compose.waitUntil(10_000) { Host.texts(compose).contains("Register") }
        compose.onNodeWithText("Log in").assertExists()
        compose.onNodeWithText("Phone number").assertExists()
    }

    @Test
    fun startShowsTheMainScreenWhenATokenIsStored() {
        // Registers a fresh user and stores its tokens, so the app starts as if already logged in.
        val (_, tokens) = TestUsers.register()
        TestUsers.signIn(tokens)
        Host.launch()
        compose.waitUntil(10_000) { Host.texts(compose).contains("You") }
        compose.onNodeWithText("Contacts").assertExists()
    }

    @Test
    fun withGpsOffTheAppAsksForItWithoutBlockingAndStartsOnceItIsOn() {
        val gps = shadowOf(ApplicationProvider.getApplicationContext<Application>().getSystemService(LocationManager::class.java))
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // were the main thread held until GPS is on, nothing here could turn it on: after a while the device's user does
        var launched = false
        // Only if the launch has not returned within ten seconds does this turn GPS on, so a
        // launch that blocks ends and fails the assertions rather than hanging.
        thread(isDaemon = true) { Thread.sleep(10_000); if (!launched) gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true) }
        val scenario = Host.launch()
        launched = true
        assertEquals("Please enable GPS to use the app", ShadowToast.getTextOfLatestToast())
        // With GPS off, nothing has been put into the content view yet.
        scenario.onActivity { assertEquals(0, it.findViewById<ViewGroup>(android.R.id.content).childCount) }

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Advances the main looper four seconds so the app's waiting check runs and sees GPS on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        compose.waitUntil(10_000) { Host.texts(compose).contains("Register") }
    }

    @Test
    fun aChatLinkWithoutThePushExtrasStartsTheAppAsUsual() {
        // A VIEW-style intent whose data is a chat URL but with no push extras.
        ActivityScenario.launch<MainActivity>(
            Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
                .setData(Uri.parse("https://chat-app.example/show_chat/1"))
        )
        compose.waitUntil(10_000) { Host.texts(compose).contains("Register") }
    }
}
