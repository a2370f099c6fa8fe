package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Full-screen background of the app's screens; the screens draw their own transparent Scaffold
 * on top of it.
 */
@Composable
fun ISawYouContainer(content: @Composable () -> Unit) {
    // Surface derives its content colour from the background colour, so text inside defaults to
    // the matching on-colour.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colors.background,
        content = content
    )
}
