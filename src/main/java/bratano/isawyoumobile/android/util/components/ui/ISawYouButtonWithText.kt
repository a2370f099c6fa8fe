/*
 * Puts a semi-bold Text inside a Material Button and passes the colours, shape, padding and
 * enabled state straight through.
 */
package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * Material Button with a single text label; [elevation] is the resting elevation.
 */
@Composable
fun ISawYouButtonWithText(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    enabled: Boolean = true,
    shape: Shape = MaterialTheme.shapes.small,
    fontSize: TextUnit = TextUnit.Unspecified,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    elevation: Dp = 2.dp,
) {
    // Only the resting elevation is set. Pressed, disabled and the other elevations keep their
    // ButtonDefaults values.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        elevation = ButtonDefaults.elevation(defaultElevation = elevation),
        shape = shape,
        colors = colors,
        contentPadding = contentPadding,
    ) {
        // The default TextUnit.Unspecified leaves the size to the text style that Button provides.
        Text(
            text = text,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
