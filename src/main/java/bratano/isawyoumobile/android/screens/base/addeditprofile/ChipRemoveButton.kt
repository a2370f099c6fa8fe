/*
 * Draws a close icon button that removes one chip by passing the chip's text to the removal
 * callback. It also logs how often it recomposes.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.vk.recompose.logger.RecomposeLogger

@Composable
private fun ChipRemoveButton(
    onRemoveLookingForActivity: (String) -> Unit,
    chipData: ChipData
) {
    // Keyed on both the callback and the chip, so the same lambda instance is reused until either
    // one changes.
    val onClickRemove = remember(onRemoveLookingForActivity, chipData) {
        { onRemoveLookingForActivity(chipData.text) }
    }

    // With a null content description, the icon has no spoken label for accessibility services.
    IconButton(
        onClick = onClickRemove,
        content = { Icon(Icons.Default.Close, null) }
    )
    RecomposeLogger(name = "AddEditProfileContent.kt:AddEditProfileContent:IconButton", arguments = emptyMap())
}
