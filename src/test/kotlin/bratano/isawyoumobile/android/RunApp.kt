package bratano.isawyoumobile.android

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import java.io.File
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a device would (bash tools/start.sh): prints the texts on its first screen
 * and saves a screenshot to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stop() = stopKoin()

    @Test
    fun run() {
        Host.prepare()
        val scenario = Host.launch()
        compose.waitForIdle()
        // The extra second lets async loads finish after the first idle, and the second idle lets
        // their results compose.
        Thread.sleep(1000)
        compose.waitForIdle()
        println("Texts on screen:")
        Host.texts(compose).forEach { println("  $it") }
        // The path is relative to the working directory of the test run.
        val file = File("target/screenshots/start.png")
        Host.screenshot(scenario, file)
        println("Screenshot: ${file.absolutePath}")
    }
}
