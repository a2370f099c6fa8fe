/*
 * Renders a vector image as the content of a round icon button.
 */
package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * White 20dp icon drawn inside a coloured round IconButton.
 */
@Composable
fun ImageAsIconButtonContent(
    iconImage: ImageVector,
    contentDescription: String?,
) {
    // Tint and size are fixed, so callers choose only the image and its description; the white
    // tint replaces the vector's own colours.
    Icon(
        imageVector = iconImage,
        contentDescription = contentDescription,
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}
