/*
 * Starts the app: sets up the auth interactor's base URL, turns on Crashlytics collection, then in
 * a lifecycle-bound coroutine waits for GPS before drawing edge-to-edge Compose UI. App() reaches
 * the activity, navigation state and event bus through composition locals.
 */
package bratano.isawyoumobile.android

import android.location.LocationManager
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import bratano.isawyoumobile.android.eventbus.navigation.NavigationEventBus
import bratano.isawyoumobile.android.navigation.NavigationState
import bratano.isawyoumobile.android.util.providedvalues.LocalActivity
import bratano.isawyoumobile.android.util.providedvalues.LocalNavigationEventBus
import bratano.isawyoumobile.android.util.providedvalues.LocalNavigationState
import bratano.isawyoumobile.domain.interactor.AuthInteractor

class MainActivity : ComponentActivity() {

    private val authInteractor: AuthInteractor by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        authInteractor.setupBaseUrl(false)

        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)

        // With GPS on this runs to its end at once, within onCreate.
        lifecycleScope.launch {
            // setContent follows in the same coroutine, so no UI exists while GPS is off; if the
            // activity is destroyed meanwhile, lifecycleScope cancels the loop and no content is
            // set.
            blockAppWhileGpsNotEnabled()

            // false lets content draw behind the system bars, so composables handle insets
            // themselves.
            WindowCompat.setDecorFitsSystemWindows(window, false)

            setContent {
                // New NavigationState and NavigationEventBus are built on each onCreate, so they
                // do not outlive the activity instance.
                CompositionLocalProvider(
                    LocalActivity provides this@MainActivity,
                    LocalNavigationState provides NavigationState(),
                    LocalNavigationEventBus provides NavigationEventBus()
                ) {
                    App()
                }
            }
        }

    }

    private fun gpsEnabled(): Boolean {
        val locationManager = getSystemService(LocationManager::class.java)

        // Only the GPS provider counts; network location alone keeps the app blocked.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Suspends, leaving the main thread free, and returns only once GPS is on, so the UI is not
     * built until then.
     */
    private suspend fun blockAppWhileGpsNotEnabled() {
        while (gpsEnabled().not()) {
            Toast.makeText(this@MainActivity, getString(R.string.please_enable_gps), Toast.LENGTH_LONG).show()
            delay(4000)
        }
    }
}
