/*
 * Shows the user sample inside ISawYouContainer by calling it as the container's content.
 */
package bratano.isawyoumobile.android.screens.base

import androidx.compose.runtime.Composable

import bratano.isawyoumobile.android.util.components.ui.ISawYouContainer

internal val userBaseContentSampleInContainer: @Composable () -> Unit = @Composable {
    ISawYouContainer {
        userBaseContentSample()
    }
}
