/*
 * Drives the login and registration screens end to end against a real server and reads the SMS
 * codes it sent from a file named by a system property. Small helpers wrap the Compose test rule:
 * waitFor polls for a text, click and type find nodes by text and scroll to them, and offMain runs
 * the app's suspend calls on a pool thread while the main thread keeps idling. Tests check the
 * stored user id and refresh token, the SMS count, the registration body and the server's profile.
 * For the photo, the test plays the picker host's part with a Robolectric activity result. The
 * refresh test stores a bad access token and checks that the token pair was replaced.
 */
package bratano.isawyoumobile.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import bratano.isawyoumobile.domain.interactor.AuthInteractor
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.http.content.TextContent
import bratano.isawyoumobile.domain.interactor.UserInteractor
import bratano.isawyoumobile.domain.model.auth.AuthSuccessModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import java.io.File
import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs of issue 5: log in, resend the code, register and confirm the phone, silent token refresh. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG bytes for the profile photo
class AuthJobsTest {
    /**
     * Empty rule: activities are launched through ActivityScenario, the rule only syncs with and
     * queries Compose.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun host() = Host.prepare()

    @After
    fun stop() = stopKoin()

    /**
     * Read from Koin on each access, since every test starts a new Koin context.
     */
    private val auth get() = GlobalContext.get().get<AuthInteractor>()
    private val users get() = GlobalContext.get().get<UserInteractor>()

    private fun waitUntil(condition: () -> Boolean) = Host.waitUntil(compose, condition)

    /** Runs a server call of the app off the main thread (its token refresh hands results to the main thread). */
    private fun <T> offMain(block: suspend () -> T): T {
        // The block runs on a common-pool thread; waitUntil keeps idling the main thread
        // meanwhile, so work posted there by the call can finish, and get rethrows a failure
        // wrapped in an ExecutionException.
        val result = CompletableFuture.supplyAsync { runBlocking { block() } }
        waitUntil { result.isDone }
        return result.get()
    }

    /**
     * Matches unmerged nodes so texts inside buttons count; on timeout the error lists all texts
     * on screen to show what was there instead.
     */
    private fun waitFor(text: String, substring: Boolean = false) = try {
        waitUntil { compose.onAllNodes(hasText(text, substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        throw AssertionError("no \"$text\" on screen: ${Host.texts(compose)}", e)
    }

    /**
     * Fails if no clickable node, or more than one, carries exactly this text.
     */
    private fun click(text: String) = compose.onNode(hasClickAction() and hasText(text)).performScrollTo().performClick()

    /** Types into the (empty) text field that shows [placeholder]. */
    private fun type(placeholder: String, value: String) =
        compose.onNode(hasSetTextAction() and hasText(placeholder)).performScrollTo().performTextInput(value)

    /**
     * Lines are matched on the phone plus a space, so for "123" a line for "1234" does not count.
     */
    private fun smsCount(phone: String) =
        File(System.getProperty("isawyou.smsFile")).readLines().count { it.startsWith("$phone ") }

    /** From the start: the login screen asks a code for [phone] and the SMS code screen opens. */
    private fun openSmsCodeScreen(phone: String) {
        Host.launch()
        waitFor("Log in")
        type("Phone number", phone)
        // Expected mask of the field, e.g. "71234567890" shows as "+7 (123) 456-78-90".
        val shown = "+${phone[0]} (${phone.substring(1, 4)}) ${phone.substring(4, 7)}-${phone.substring(7, 9)}-${phone.substring(9)}"
        // Asserts the field's text equals the mask, which also requires the login screen to have
        // exactly one text field.
        compose.onNode(hasSetTextAction()).assert(hasText(shown))
        click("Log in")
        waitFor("Resend code")
    }

    /** From the start: the login screen's Register opens the registration form. */
    private fun openRegistration(): ActivityScenario<MainActivity> {
        val scenario = Host.launch()
        waitFor("Register")
        click("Register")
        waitFor("Add photo")
        return scenario
    }

    private fun enterCodeAndLogIn(phone: String) {
        // The code comes from the server's SMS record for this phone.
        compose.onNode(hasSetTextAction()).performTextInput(TestUsers.smsCode(phone))
        click("Log in")
        waitFor("You")
    }

    @Test
    fun logInWithTheSmsCodeReachesTheMainScreen() {
        val (phone, tokens) = TestUsers.register()
        openSmsCodeScreen(phone)
        enterCodeAndLogIn(phone)
        // The id the app stored after login is the one the server gave at registration.
        assertEquals(tokens.id, runBlocking { users.getUserId() })
        assertTrue(runBlocking { auth.getRefreshToken() }.isNotBlank())
    }

    @Test
    fun anUnknownNumberOpensRegistration() {
        Host.launch()
        waitFor("Log in")
        type("Phone number", TestUsers.newPhone())
        click("Log in")
        waitFor("Add photo")
    }

    @Test
    fun anInvalidNumberShowsAToastAndSendsNothing() {
        val phone = "1234"
        Host.launch()
        waitFor("Log in")
        type("Phone number", phone)
        click("Log in")
        compose.waitForIdle()
        // The toast is read straight after the UI goes idle, so the check runs before any request
        // could complete.
        assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast())
        // "1234" never appears in the SMS file, so zero lines mean no code request reached the
        // server.
        assertEquals(0, smsCount(phone))
    }

    @Test
    fun resendCodeSendsANewCodeAndCountsDown() {
        val (phone, _) = TestUsers.register()
        openSmsCodeScreen(phone)
        val sent = smsCount(phone)
        // a second tap before the first request returns sends nothing
        compose.onNode(hasClickAction() and hasText("Resend code")).performScrollTo().performTouchInput { this.click(); this.click() }
        // the countdown starts before the request, so the code may reach the server after it shows
        waitUntil { Host.texts(compose).any { it.matches(Regex("0\\d:\\d\\d")) } && smsCount(phone) > sent }
        // Exactly one more SMS despite the double tap.
        assertEquals(sent + 1, smsCount(phone))
        // The countdown node, e.g. "00:59", is the disabled button while it runs.
        compose.onNodeWithText(Host.texts(compose).first { it.matches(Regex("0\\d:\\d\\d")) }).assertIsNotEnabled()
        // Sixty-one seconds of main-looper time let a one-minute countdown run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        compose.onNodeWithText("Resend code").assertIsEnabled()
        // Re-enabling the button sends nothing by itself.
        assertEquals(sent + 1, smsCount(phone))
    }

    @Test
    fun registerWithAPhotoAndConfirmThePhoneReachesTheMainScreen() {
        val phone = TestUsers.newPhone()
        val scenario = openRegistration()
        val confirmBodies = mutableListOf<String>()
        // Records the JSON body of each request whose last path segment is confirm-phone, then
        // lets it go out unchanged.
        GlobalContext.get().get<HttpClient>().plugin(HttpSend).intercept { request ->
            if (request.url.encodedPathSegments.last() == "confirm-phone") confirmBodies += (request.body as TextContent).text
            execute(request)
        }
        pickPhoto(scenario)
        fillRegistrationForm(phone, login = "new" + phone.takeLast(7))
        click("Register")
        waitFor("Resend code")
        enterCodeAndLogIn(phone)
        // The cast fails the test if the profile call did not succeed.
        val user = offMain { users.getUserById(users.getUserId()!!) } as ApiResponse.Success
        assertEquals("+$phone", user.data.phone)
        // The confirm body must carry the phone with a leading plus.
        assertTrue(confirmBodies.toString(), confirmBodies.single().contains("\"phone\":\"+$phone\"")) // as registered
        assertEquals(listOf("kotlin"), user.data.fieldsOfActivity)
        // The photo the app uploaded is served back as an http(s) URL.
        assertTrue(user.data.photos.single().startsWith("http"))
    }

    @Test
    fun aTakenLoginShowsTheServersSuggestions() {
        val (taken, _) = TestUsers.register()
        // Relies on the registered user's login being "user" plus the phone's last seven digits.
        val takenLogin = "user" + taken.takeLast(7)
        openRegistration()
        fillRegistrationForm(TestUsers.newPhone(), login = takenLogin)
        click("Register")
        // The server's first suggestion is the taken login with "1" appended.
        waitFor("${takenLogin}1")
        // Scrolls to the login field so the suggestion row beneath it comes into view.
        compose.onNode(hasSetTextAction() and hasText(takenLogin)).performScrollTo() // the row under the login field
        compose.onNodeWithText("${takenLogin}1").performClick()
        // Once a suggestion is picked, no node's text equals ", ", which the test takes as the row
        // being gone.
        waitUntil { ", " !in Host.texts(compose) }
        compose.onNode(hasSetTextAction() and hasText("${takenLogin}1")).assertExists()
    }

    @Test
    fun anInvalidFieldShowsItsToastAndSendsNothing() {
        val phone = TestUsers.newPhone()
        openRegistration()
        type("Phone number", phone)
        type("Name", "Al")
        click("Register")
        // Polled rather than read once: the toast comes after the Register tap is handled.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Invalid name" }
        // The form stays open after the invalid name.
        compose.onNodeWithText("Add photo").assertExists()
        assertEquals(0, smsCount(phone))
    }

    @Test
    fun aPickedFileThatIsNoImageIsLeftOutAndTheRegistrationGoesOn() {
        val phone = TestUsers.newPhone()
        val scenario = openRegistration()
        pickPhoto(scenario, "not an image".toByteArray())
        fillRegistrationForm(phone, login = "file" + phone.takeLast(7))
        click("Register")
        // Registration still reaches the code screen with the unreadable photo left out.
        waitFor("Resend code")
    }

    @Test
    fun aProtectedCallAnswered401RefreshesTheTokenAndIsRetried() {
        val (_, tokens) = TestUsers.register(name = "Refresh Test")
        // Stores a valid refresh token with an access token the server will reject.
        TestUsers.signIn(AuthSuccessModel(tokens.id, "expired", tokens.refreshToken))
        Host.launch()
        waitFor("You")
        // Opening the profile tab makes a protected call, which gets the 401.
        compose.onNode(hasClickAction() and hasText("You")).performClick()
        // The profile name showing means the retried call succeeded.
        waitFor("Refresh Test", substring = true)
        assertNotEquals("expired", runBlocking { auth.getAccessToken() })
        // the refresh token the server handed out with it is the one the next refresh sends
        assertNotEquals(tokens.refreshToken, runBlocking { auth.getRefreshToken() })
    }

    private fun fillRegistrationForm(phone: String, login: String) {
        type("Phone number", phone)
        type("Name", "New User")
        type("Log in", login)
        type("City", "Kazan")
        // The Birthday field opens a dialog with a DatePicker and a DONE button.
        compose.onNode(hasText("Birthday")).performScrollTo().performClick()
        waitFor("DONE")
        // Searches the dialog's view tree for the picker; months are zero-based, so (2000, 0, 1)
        // is 1 January 2000, shown as "01.01.2000".
        ShadowDialog.getLatestDialog().window!!.decorView.findDatePicker()!!.updateDate(2000, 0, 1)
        compose.onNodeWithText("DONE").performClick()
        waitFor("01.01.2000")
        type("Field of activity", "kotlin")
        // Clicks the clickable node inside the field that now holds "kotlin", adding it as a tag.
        compose.onNode(hasClickAction() and hasAnyAncestor(hasText("kotlin") and hasSetTextAction())).performClick()
        type("Looking for", "music")
        compose.onNode(hasClickAction() and hasAnyAncestor(hasText("music") and hasSetTextAction())).performClick()
        waitFor("music")
    }

    /** The host's part of the photo picker: it hands back a JPEG the user chose (or a file of [bytes]). */
    private fun pickPhoto(scenario: ActivityScenario<MainActivity>, bytes: ByteArray? = null) {
        // A fresh temp file: a 64×64 JPEG at quality 90, or exactly the given bytes.
        val file = File.createTempFile("photo", ".jpg")
        file.outputStream().use {
            if (bytes != null) it.write(bytes)
            else Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        compose.onNodeWithText("Add photo").performClick()
        scenario.onActivity { activity ->
            val shadow = shadowOf(activity)
            // The Add photo tap must have started a GET_CONTENT request; answering it with the
            // file's URI stands in for the system picker.
            val request = shadow.nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    /**
     * Depth-first over child views; the first DatePicker found is returned, null if none.
     */
    private fun View.findDatePicker(): DatePicker? = this as? DatePicker
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).findDatePicker() } }
}
