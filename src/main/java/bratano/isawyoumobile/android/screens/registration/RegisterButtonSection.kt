/*
 * Full-width register button placed 32dp below the form fields, labelled with R.string.register.
 */
package bratano.isawyoumobile.android.screens.registration

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.components.ui.ISawYouButtonWithText

/**
 * The register button at the foot of the form; it is disabled while a request is loading.
 */
@Composable
internal fun RegisterButtonSection(
    modifier: Modifier,
    uiState: RegistrationScreenUiState,
    onRegisterClicked: () -> Unit,
) {
    // Any load state other than Loading, Idle included, leaves it enabled, so while Loading a
    // second tap cannot fire.
    ISawYouButtonWithText(
        onClick = onRegisterClicked,
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 32.dp),
        text = stringResource(R.string.register),
        enabled = uiState.loadState != LoadState.Loading,
    )
}
