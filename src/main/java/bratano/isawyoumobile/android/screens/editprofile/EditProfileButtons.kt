package bratano.isawyoumobile.android.screens.editprofile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vk.compose.test.tag.applier.applyTestTag
import com.vk.compose.test.tag.drawer.drawTestTag
import com.vk.recompose.highlighter.HighlighterModifier
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.theme.supernovaYellow
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.components.ui.ISawYouButtonWithText

class EditProfileButtons(
    private val uiState: EditProfileScreenUiState,
    private val onRegisterButtonClick: () -> Unit,
    private val onDeleteProfileButtonClick: () -> Unit,
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // Skip only when the changed bits report nothing new and the composer allows skipping;
        // otherwise both buttons are emitted again.
        if (changed and 81 xor 16 != 0 || !composer.skipping) {
            // Trace start and end are paired: each runs only while tracing is in progress, so both
            // checks must stay identical.
            if (isTraceInProgress()) {
                traceEventStart(
                    49312578,
                    changed,
                    -1,
                    "bratano.isawyoumobile.android.screens.editprofile.EditProfileScreen.<anonymous>.<anonymous>.<anonymous> (EditProfileScreen.kt:309)",
                )
            }
            ISawYouButtonWithText(
                onClick = onRegisterButtonClick,
                modifier = Modifier.applyTestTag("EditProfileScreen.kt-EditProfileScreen(2941)-ISawYouButtonWithText(11983)").then(
                    Modifier.fillMaxWidth().padding(top = 12.dp)
                ).then(HighlighterModifier).drawTestTag(),
                isActive = uiState.loadState != LoadState.Loading,
                textId = if (uiState.loadState == LoadState.Loading) {
                    // Each label branch opens its own replaceable group with a distinct key, so
                    // state remembered inside one branch is not reused by the other when loadState
                    // flips.
                    composer.startReplaceableGroup(1522991314)
                    val resource = stringResource(R.string.loading, composer, 0)
                    composer.endReplaceableGroup()
                    resource
                } else {
                    composer.startReplaceableGroup(1522991408)
                    val resource = stringResource(R.string.save_changes, composer, 0)
                    composer.endReplaceableGroup()
                    resource
                },
                composer = composer,
            )
            // The delete button differs only in its colors and label; it shares the save button's
            // loading rule.
            ISawYouButtonWithText(
                onClick = onDeleteProfileButtonClick,
                modifier = Modifier.applyTestTag("EditProfileScreen.kt-EditProfileScreen(2941)-ISawYouButtonWithText(12581)").then(
                    Modifier.fillMaxWidth().padding(top = 12.dp)
                ).then(HighlighterModifier).drawTestTag(),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = supernovaYellow,
                    contentColor = MaterialTheme.colors.surface,
                ),
                isActive = uiState.loadState != LoadState.Loading,
                textId = if (uiState.loadState == LoadState.Loading) {
                    composer.startReplaceableGroup(1522992141)
                    val resource = stringResource(R.string.loading, composer, 0)
                    composer.endReplaceableGroup()
                    resource
                } else {
                    composer.startReplaceableGroup(1522992235)
                    val resource = stringResource(R.string.delete_profile, composer, 0)
                    composer.endReplaceableGroup()
                    resource
                },
                composer = composer,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing changed, so the output from the previous composition is kept for this group.
            composer.skipToGroupEnd()
        }
    }
}
