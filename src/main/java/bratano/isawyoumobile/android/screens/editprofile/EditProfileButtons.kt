/*
 * Renders two full-width ISawYouButtonWithText buttons, save and then delete profile, each spaced
 * 12 dp below what precedes it. Both read only uiState.loadState. While it equals
 * LoadState.Loading, each button is disabled and shows the loading string instead of its own
 * label. Clicks go straight to the callbacks the caller passes in, and nothing here changes state.
 */
package bratano.isawyoumobile.android.screens.editprofile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vk.compose.test.tag.applier.applyTestTag
import com.vk.compose.test.tag.drawer.drawTestTag
import com.vk.recompose.highlighter.HighlighterModifier
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.theme.SupernovaYellow
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.components.ui.ISawYouButtonWithText

/**
 * Save and delete buttons at the foot of the edit profile form; both are inactive while loading.
 */
@Composable
fun ColumnScope.EditProfileButtons(
    uiState: EditProfileScreenUiState,
    onSaveButtonClick: () -> Unit,
    onDeleteProfileButtonClick: () -> Unit,
) {
    ISawYouButtonWithText(
        onClick = onSaveButtonClick,
        modifier = Modifier.applyTestTag("EditProfileScreen.kt-EditProfileScreen(2941)-ISawYouButtonWithText(11983)").then(
            Modifier.fillMaxWidth().padding(top = 12.dp)
        ).then(HighlighterModifier).drawTestTag(),
        enabled = uiState.loadState != LoadState.Loading,
        text = if (uiState.loadState == LoadState.Loading) {
            stringResource(R.string.loading)
        } else {
            stringResource(R.string.save_changes)
        },
    )
    ISawYouButtonWithText(
        onClick = onDeleteProfileButtonClick,
        modifier = Modifier.applyTestTag("EditProfileScreen.kt-EditProfileScreen(2941)-ISawYouButtonWithText(12581)").then(
            Modifier.fillMaxWidth().padding(top = 12.dp)
        ).then(HighlighterModifier).drawTestTag(),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = SupernovaYellow,
            contentColor = MaterialTheme.colors.surface,
        ),
        enabled = uiState.loadState != LoadState.Loading,
        text = if (uiState.loadState == LoadState.Loading) {
            stringResource(R.string.loading)
        } else {
            stringResource(R.string.delete_profile)
        },
    )
}
