/*
 * Wraps content in a Material theme built from the app palette, the Montserrat typography and
 * small-radius shapes, so every composable inside reads these through MaterialTheme.
 */
package bratano.isawyoumobile.android.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

@Composable
fun ISawYouTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Only primary and primaryVariant are overridden, with the same green for both, so every other
    // colour slot keeps the light defaults.
    val colors = lightColors(
        primary = AtlantisGreen,
        primaryVariant = AtlantisGreen
    )
    // Small and medium components get 4 dp rounded corners, and large ones stay square.
    val shapes = Shapes(
        small = RoundedCornerShape(4.dp),
        medium = RoundedCornerShape(4.dp),
        large = RoundedCornerShape(0.dp)
    )

    MaterialTheme(
        colors = colors,
        typography = typography,
        shapes = shapes,
        content = content
    )
}
