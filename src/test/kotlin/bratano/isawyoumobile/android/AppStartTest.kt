package bratano.isawyoumobile.android

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun host() = Host.prepare()

    @After
    fun stop() = stopKoin()

    @Test
    fun startShowsTheLoginScreenWhenNoTokenIsStored() {
        Host.launch()
        compose.waitUntil(10_000) { Host.texts(compose).contains("Register") }
        compose.onNodeWithText("Log in").assertExists()
        compose.onNodeWithText("Phone number").assertExists()
    }

    @Test
    fun startShowsTheMainScreenWhenATokenIsStored() {
        val (_, tokens) = TestUsers.register()
        TestUsers.signIn(tokens)
        Host.launch()
        compose.waitUntil(10_000) { Host.texts(compose).contains("You") }
        compose.onNodeWithText("Contacts").assertExists()
    }
}
