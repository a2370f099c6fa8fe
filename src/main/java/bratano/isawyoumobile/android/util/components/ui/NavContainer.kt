package bratano.isawyoumobile.android.util.components.ui

import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import bratano.isawyoumobile.android.screens.NavHostName
import bratano.isawyoumobile.android.util.components.common.OnNewIntent
import bratano.isawyoumobile.android.util.providedvalues.LocalActivity
import bratano.isawyoumobile.android.util.providedvalues.LocalNavigationState

/**
 * Hosts a nav host: registers its controller under [navHostName] in LocalNavigationState, marks
 * the host active while it is composed, and hands each intent from OnNewIntent to [onNewIntent]
 * and each new one to navController.handleDeepLink.
 */
@Composable
fun NavContainer(
    modifier: Modifier = Modifier,
    navHostName: NavHostName,
    navController: NavHostController,
    onNewIntent: (Intent?) -> Unit = {},
    content: @Composable () -> Unit,
) {
    val navigationState = LocalNavigationState.current
    val activity = LocalActivity.current
    // Keyed on the name and the controller. When either changes, the old dispose marks the host
    // inactive before the new effect registers and activates it again.
    DisposableEffect(navHostName, navController) {
        // Registration comes before activation, so the host is already known by name when it is
        // marked active.
        navigationState.registerNavHostController(navHostName, navController)
        navigationState.setThatNavHostIsActive(navHostName)
        onDispose {
            navigationState.setThatNavHostIsInactive(navHostName)
        }
    }
    // The caller's handler sees every intent; deep-link handling gets only intents other than the
    // launch intent.
    OnNewIntent { intent ->
        onNewIntent(intent)
        // The nav host already handles the intent the activity was started with.
        if (intent !== activity.intent) navController.handleDeepLink(intent)
    }
    Box(modifier = modifier) {
        content()
    }
}
