/*
 * Tests the main screen, the own profile, editing and deleting it, logging out and sending the
 * push token, running the real app under Robolectric with native graphics and a fixed screen size.
 * Users are registered through TestUsers and signed in before launch; the app's interactors are
 * taken from the current Koin both to seed the server and to check what the app stored or sent.
 * Suspending interactor calls go through offMain, which keeps the main looper running while they
 * wait. Koin is stopped after every test and started again by the next one, and the log-out test
 * also restarts it in the middle through Host.rebirth.
 */
package bratano.isawyoumobile.android

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import bratano.isawyoumobile.android.notification.PushService
import bratano.isawyoumobile.domain.interactor.AuthInteractor
import bratano.isawyoumobile.domain.interactor.UserInteractor
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.smscode.GetSmsCodeModel
import bratano.isawyoumobile.domain.model.updateprofile.UpdateProfileModel
import bratano.isawyoumobile.domain.model.user.UserModel
import coil.imageLoader
import com.jakewharton.processphoenix.PhoenixActivity
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.http.content.TextContent
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Issue 6: the main screen, the own profile, editing and deleting it, logging out, the push token. */
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ProfileJobsTest {
    /**
     * No activity is started by the rule; tests launch MainActivity themselves and use the rule to
     * find and drive Compose nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun host() = Host.prepare()

    @After
    fun stop() = stopKoin()

    /**
     * These getters look up Koin on every use, so after Host.rebirth starts a new Koin they return
     * that Koin's objects.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val users get() = GlobalContext.get().get<UserInteractor>()
    private val auth get() = GlobalContext.get().get<AuthInteractor>()

    /** Waits for a text on the screen; "Name," matches the "name, age" title of a profile card. */
    private fun waitForText(text: String) = try {
        // A text ending in a comma matches by prefix, so "Test User," matches any text starting
        // "Test User,", while "You" must match a whole text exactly.
        compose.waitUntil(20_000) { Host.texts(compose).any { it == text || text.endsWith(",") && it.startsWith(text) } }
    } catch (e: Throwable) {
        // Throwable is caught because the timeout is an exception from waitUntil; the rethrown
        // error lists every text on screen.
        throw AssertionError("No \"$text\" in ${Host.texts(compose)}", e)
    }

    /**
     * Host.waitUntil idles the main looper on every poll, so work the app posts there runs while
     * waiting.
     */
    private fun waitFor(condition: () -> Boolean) = Host.waitUntil(compose, condition)

    private fun waitForToast(text: String) = try {
        // Only the latest toast counts, so a later toast with other text hides an earlier match.
        waitFor { ShadowToast.getTextOfLatestToast() == text }
    } catch (e: Throwable) {
        throw AssertionError("No toast \"$text\" (${ShadowToast.shownToastCount()} shown) on ${Host.texts(compose)}", e)
    }

    private fun jpeg(color: Int): ByteArray {
        // A 16 by 16 bitmap of one colour, encoded as JPEG at quality 90; different colours give
        // different bytes to upload.
        val bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    /**
     * Runs app calls off the main thread while the main looper runs: a call answered 401 refreshes
     * the token and goes on on the main dispatcher (onSuccessAsync), which a blocked main thread never runs.
     */
    private fun <T> offMain(block: suspend () -> T): T {
        // The call runs on the IO dispatcher; GlobalScope leaves it unbound to any test scope.
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        while (!result.isCompleted) {
            // Runs whatever the call has posted to the main looper, then sleeps 10 ms, until the
            // Deferred completes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // getCompleted returns the value, or rethrows the block's exception if it failed, so a
        // failing call fails the test here.
        return result.getCompleted()
    }

    /**
     * The cast fails on any error response, which makes the test fail on a server error.
     */
    private fun serverUser(id: Int): UserModel = offMain { (users.getUserById(id) as ApiResponse.Success).data }

    /** A registered user whose tokens are stored as after a login; returns its phone and id. */
    private fun signedIn(name: String = "Test User"): Pair<String, Int> {
        // The phone is returned without the leading "+" that the API calls add.
        val (phone, tokens) = TestUsers.register(name)
        TestUsers.signIn(tokens)
        return phone to tokens.id
    }

    /** Starts the app and opens the own-profile tab; waits for the user's name. */
    private fun openOwnProfile(name: String): ActivityScenario<MainActivity> {
        val scenario = Host.launch()
        waitForText("You")
        compose.onNodeWithText("You").performClick()
        // The trailing comma waits for the profile's title with the name in it, which appears only
        // once the profile data has loaded.
        waitForText("$name,")
        return scenario
    }

    private fun openEditProfile(name: String): ActivityScenario<MainActivity> {
        val scenario = openOwnProfile(name)
        compose.onNodeWithText("Edit profile").performClick()
        // The edit screen counts as ready once a text field already holds the user's name.
        compose.waitUntil(20_000) {
            compose.onAllNodes(hasSetTextAction() and hasText(name)).fetchSemanticsNodes().isNotEmpty()
        }
        return scenario
    }

    @Test
    fun mainScreenShowsTheChatsTabAndTheOwnPhotoInTheBottomBar() {
        val (phone, id) = signedIn()
        offMain {
            users.updateUser(
                UpdateProfileModel(
                    phone = "+$phone", name = "Test User", city = "Moscow", birthday = 946684800,
                    fieldsOfActivity = listOf("kotlin"), lookingForActivities = listOf("music"), profileImage = jpeg(Color.RED)
                )
            ) as ApiResponse.Success
        }
        // single() asserts the server kept exactly one photo for the user.
        val photo = serverUser(id).photos.single()

        Host.launch()
        waitForText("You")
        waitForText("Contacts")
        // The Met tab is expected to be the one selected at start.
        compose.onNodeWithText("Met").assertIsSelected()
        // The own photo counts as shown once its server URL is a key in Coil's memory cache; a
        // missing cache reads as no keys.
        waitFor { app.imageLoader.memoryCache?.keys.orEmpty().any { it.key == photo } }
    }

    @Test
    fun ownProfileShowsTheServerDataAndNearbyUsersOpensTheMetTab() {
        signedIn(name = "Profile Owner")
        openOwnProfile("Profile Owner")
        val texts = Host.texts(compose)
        // On failure the message is the list of texts on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("About Profile Owner", "kotlin", "music")))

        compose.onNodeWithText("Nearby users").performClick()
        waitForText("Contacts")
        compose.onNodeWithText("Met").assertIsSelected()
        // Leaving the own profile for the Met tab must remove "Nearby users" from the screen.
        assertTrue("Nearby users" !in Host.texts(compose))
    }

    @Test
    fun editProfileSavesTheFormAndThePickedPhoto() {
        val (_, id) = signedIn()
        val scenario = openEditProfile("Test User")
        compose.onNode(hasSetTextAction() and hasText("Test User")).performTextReplacement("Edited Name")

        // The host's photo picker hands back a content uri
        val picked = Uri.parse("content://media/external/images/media/42")
        val bytes = jpeg(Color.BLUE)
        // The content resolver returns a new stream over the JPEG bytes each time the picked URI
        // is opened.
        shadowOf(app.contentResolver).registerInputStreamSupplier(picked) { bytes.inputStream() }
        compose.onNodeWithText("Add photo").performClick()
        // Waiting for idle lets the click's picker request be recorded before it is read from the
        // activity's shadow.
        compose.waitForIdle()
        scenario.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            // Hands the picked URI back to the activity as the picker's OK result, as a device's
            // picker would.
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        }

        // Combining the text with hasClickAction selects the button itself; it is scrolled into
        // view before the click.
        compose.onNode(hasText("Save changes") and hasClickAction()).performScrollTo().performClick()
        waitForToast("Profile updated")
        // "Nearby users" belongs to the own profile, so the app has left the edit screen after
        // saving.
        waitForText("Nearby users")
        val saved = serverUser(id)
        assertEquals("Edited Name", saved.name)
        // The server stores the uploaded photo under a name ending in ".jpeg".
        assertTrue(saved.photos.single().endsWith(".jpeg"))
        waitForText("Edited Name,")
    }

    @Test
    fun editProfileWithAnInvalidNameToastsAndSendsNothing() {
        val (_, id) = signedIn()
        openEditProfile("Test User")
        // The test expects "ab" to be refused as a name: a toast, nothing sent, so the server name
        // stays and the form stays open.
        compose.onNode(hasSetTextAction() and hasText("Test User")).performTextReplacement("ab")
        compose.onNode(hasText("Save changes") and hasClickAction()).performScrollTo().performClick()
        waitForToast("Invalid name")
        assertEquals("Test User", serverUser(id).name)
        compose.onNodeWithText("Save changes").assertExists()
    }

    @Test
    fun deleteAccountAfterConfirmationDeletesItOnTheServerWipesTheDataAndEndsTheApp() {
        val (phone, _) = signedIn()
        var activity: Activity? = null
        // The activity is kept so its finishing can be checked after the confirmation.
        openEditProfile("Test User").onActivity { activity = it }
        compose.onNode(hasText("Delete profile") and hasClickAction()).performScrollTo().performClick()
        waitForText("Are you sure?")
        waitForText("Your profile will be deleted forever")
        compose.onNodeWithText("OK").performClick()

        // The app is expected to end its activity once the account is deleted.
        waitFor { activity!!.isFinishing }
        offMain {
            // Empty tokens and a user id of -1 are the values the interactors return once the
            // stored data is wiped.
            assertEquals("", auth.getRefreshToken())
            assertEquals("", auth.getAccessToken())
            assertEquals(-1, users.getUserId())
            // Asking for an SMS code for the deleted phone must now fail with an HTTP error whose
            // single error item has code 1.
            val error = auth.getSmsCode(GetSmsCodeModel("+$phone")) as ApiResponse.ApiError.HttpError
            assertEquals(1, error.error.errors.single().code)
        }
    }

    @Test
    fun logOutWipesTheDataAndRestartsTheAppOnTheLoginScreen() {
        signedIn()
        val scenario = openOwnProfile("Test User")
        // The click target is the clickable node with no Text property; onNode fails unless
        // exactly one node matches.
        compose.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).performClick()

        val started = mutableListOf<Intent>()
        waitFor {
            // nextStartedActivity removes each intent from the queue, so every poll drains all of
            // them into started and none is lost between polls.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it }
            started.any { it.component?.className == PhoenixActivity::class.java.name }
        }
        val phoenix = started.first { it.component?.className == PhoenixActivity::class.java.name }
        // Resolving the Phoenix intent shows the manifest declares PhoenixActivity.
        assertNotNull(app.packageManager.resolveActivity(phoenix, 0))
        offMain {
            assertEquals("", auth.getRefreshToken())
            assertEquals(-1, users.getUserId())
        }

        // The old activity is closed before Host.rebirth starts a new Koin and returns the single
        // restart intent, which is then launched.
        scenario.close()
        val restart = Host.rebirth(phoenix).single()
        ActivityScenario.launch<MainActivity>(restart)
        // "Register" and "Log in" on screen show the restarted app opened at the login screen.
        waitForText("Register")
        compose.onNodeWithText("Log in").assertExists()
    }

    @Test
    fun pushServiceSendsANewTokenToTheServer() {
        signedIn()
        // The interceptor runs on the HTTP client's threads while the test thread reads, so the
        // list is synchronized and read through toList copies.
        val calls = Collections.synchronizedList(mutableListOf<String>())
        // Records each call's method, path, status and text body on the app's own HttpClient from
        // Koin, so the request the push service makes is seen.
        GlobalContext.get().get<HttpClient>().plugin(HttpSend).intercept { request ->
            execute(request).also { call ->
                calls += "${call.request.method.value} ${call.request.url.encodedPath} ${call.response.status.value} ${(request.body as? TextContent)?.text}"
            }
        }

        // FCM hands the service a new token
        Robolectric.setupService(PushService::class.java).onNewToken("fcm-token-6")

        val deadline = System.currentTimeMillis() + 20_000
        // Polls for up to 20 seconds; idleFor moves the main looper's clock on by 100 ms each
        // time, so delayed work posted there runs too.
        while (calls.toList().none { it.startsWith("POST /api/v1/user/add-token 200") } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        // toString turns a missing call into "null", so the assertion below fails with the
        // recorded calls as its message.
        val sent = calls.toList().lastOrNull { it.startsWith("POST /api/v1/user/add-token 200") }.toString()
        // The add-token body must carry device_type 1 and the token FCM handed over.
        assertTrue(calls.toString(), sent.contains("\"device_type\":1") && sent.contains("\"token\":\"fcm-token-6\""))
    }
}
