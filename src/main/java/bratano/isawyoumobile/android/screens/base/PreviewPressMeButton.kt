/*
 * Holds a column-scoped composable that draws one full-width "Press me!" button whose click does
 * nothing. The user sample passes it as the content slot of UserBaseContent.
 */
package bratano.isawyoumobile.android.screens.base

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import bratano.isawyoumobile.android.theme.SupernovaYellow
import bratano.isawyoumobile.android.util.components.ui.ISawYouButtonWithText

internal val previewPressMeButton: @Composable ColumnScope.() -> Unit = @Composable {
    // Text color is read from the current MaterialTheme's surface color, so it follows the active
    // theme.
    ISawYouButtonWithText(
        text = "Press me!",
        modifier = Modifier
            .fillMaxWidth(),
        onClick = {},
        colors = ButtonDefaults.buttonColors(
            backgroundColor = SupernovaYellow,
            contentColor = MaterialTheme.colors.surface,
        ),
    )
}
