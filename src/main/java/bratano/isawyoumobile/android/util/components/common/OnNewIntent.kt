/*
 * Forwards intents to block: the activity's current intent whenever the lifecycle event flow emits
 * ON_CREATE, and each intent passed to the activity's new-intent listener while this composable
 * stays in composition.
 */
package bratano.isawyoumobile.android.util.components.common

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.core.util.Consumer
import androidx.lifecycle.eventFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import bratano.isawyoumobile.android.util.providedvalues.LocalActivity

@Composable
fun OnNewIntent(block: (Intent) -> Unit) {
    val activity = LocalActivity.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on activity, so the event collection is cancelled and restarted when a different
    // activity is provided.
    LaunchedEffect(key1 = activity) {
        // Delivers the activity's intent when the lifecycle reports ON_CREATE
        lifecycleOwner.lifecycle.eventFlow.onEach {
            if(it.name == "ON_CREATE") {
                block(activity.intent)
            }
        }.launchIn(this)
    }
    DisposableEffect(Unit) {
        val consumer = Consumer<Intent> {
            println("INTENTTT $it")
            block(it)
        }
        activity.addOnNewIntentListener(consumer)
        // Removing the same consumer instance on disposal stops delivery after leaving
        // composition.
        onDispose {
            activity.removeOnNewIntentListener(consumer)
        }
    }

}
