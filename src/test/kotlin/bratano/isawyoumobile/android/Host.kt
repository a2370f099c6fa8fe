package bratano.isawyoumobile.android

import android.Manifest
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.security.Security
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.keystore.AndroidKeyStoreStandIn

/**
 * The host's part of a run: what a device gives the app before it starts (the Keystore, GPS on,
 * the permissions granted, the manifest's content providers, the services the app binds to). The server stand-in is reached through -Disawyou.server.
 */
object Host {
    fun prepare() {
        // The JVM has no AndroidKeyStore provider; the one added here takes the name before the
        // app asks for keys.
        Security.removeProvider("AndroidKeyStore")
        Security.addProvider(AndroidKeyStoreStandIn())
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Granted up front, so the app never shows a permission dialog the test would have to
        // answer.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
        )
        shadowOf(app.getSystemService(LocationManager::class.java))
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Android creates the manifest's content providers when the process starts
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        // and runs the service that Firebase sessions bind to
        val sessions = Class.forName("com.google.firebase.sessions.SessionLifecycleService").asSubclass(Service::class.java)
        // A bindService to that component then gets the binder this service returns.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, sessions),
            Robolectric.setupService(sessions).onBind(Intent())
        )
        // Play services, which gives the fused location client its fixes, is missing: a stand-in hands on the GPS fixes
        org.koin.core.context.loadKoinModules(org.koin.dsl.module {
            single<com.google.android.gms.location.FusedLocationProviderClient> { standin.location.FusedLocationStandIn.client(app) }
        })
        // Each test is a new process: the location sender of the one before ends with it
        (LocationSender::class.java.getDeclaredField("job").apply { isAccessible = true }.get(null) as kotlinx.coroutines.Job?)?.cancel()
        // Robolectric empties the main looper between tests, which drops the run Compose's process-wide main
        // dispatcher may have posted there; it then waits for it for ever (paged lists stop updating): post it again
        val ui = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]!!
        android.os.Handler(android.os.Looper.getMainLooper())
            .post(ui.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(ui) as Runnable)
    }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    /** Waits while the main looper runs what the app posts to it, as on a device (compose's waitUntil alone leaves it queued). */
    fun waitUntil(compose: ComposeTestRule, condition: () -> Boolean) =
        compose.waitUntil(20_000) { shadowOf(android.os.Looper.getMainLooper()).idle(); condition() }

    /** Every text on the screen, in tree order. */
    fun texts(compose: ComposeTestRule): List<String> =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    fun screenshot(scenario: ActivityScenario<MainActivity>, file: File) {
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // createBitmap throws for a zero width or height, so the view must have been laid out.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            // PNG is lossless; the quality of 100 is ignored for it.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /**
     * The host's part of ProcessPhoenix.triggerRebirth: its PhoenixActivity, in a process of its own,
     * kills the app's process and starts the restart intents. Here the new process is a new Koin from
     * the Application's onCreate, with the stored preferences kept; returns the intents to start.
     */
    fun rebirth(phoenix: Intent): List<Intent> {
        // Stopped first, so the Koin the Application starts does not meet the old one.
        org.koin.core.context.stopKoin()
        ApplicationProvider.getApplicationContext<Application>().onCreate()
        // An intent without that extra yields an empty list.
        return phoenix.getParcelableArrayListExtra("phoenix_restart_intents", Intent::class.java).orEmpty()
    }

    /**
     * The device is online: as Android does for a network that is up, hand each network callback the
     * app has registered so far its onAvailable (call it again after the app registers new ones).
     */
    fun networkUp() {
        val cm = ApplicationProvider.getApplicationContext<Application>().getSystemService(android.net.ConnectivityManager::class.java)
        // toList copies the set, so callbacks the app registers during onAvailable do not break
        // the loop; activeNetwork must be non-null.
        shadowOf(cm).networkCallbacks.toList().forEach { it.onAvailable(cm.activeNetwork!!) }
    }
}
