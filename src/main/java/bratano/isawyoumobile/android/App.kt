/*
 * Applies the app theme around the root screen, the top of the composition.
 */
package bratano.isawyoumobile.android

import androidx.compose.runtime.Composable
import bratano.isawyoumobile.android.screens.root.RootScreen
import bratano.isawyoumobile.android.theme.ISawYouTheme

@Composable
fun App() {
    ISawYouTheme {
        RootScreen()
    }
}
