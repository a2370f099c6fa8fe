/*
 * Shows an indeterminate circular progress indicator centred in all the space the caller's
 * modifier allows.
 */
package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun ISawYouPlaceholder(modifier: Modifier = Modifier) {

    // The caller's modifier is kept, and fillMaxSize is added after it, so centring happens across
    // the whole available area.
    Box(
        modifier = modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // align(Center) on this child overrides the box's TopStart alignment.
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.Center)
        )
    }
}
