/*
 * Draws the registration form's login text field and, under it, an optional horizontal row of
 * suggestions built from uiState.
 */
package bratano.isawyoumobile.android.screens.registration

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.util.components.ui.ISawYouTextField

/**
 * Login field of the registration form. While showLoginSuggestions is true, the logins the server
 * offered after a conflict follow it in one row.
 */
@Composable
internal fun LoginSectionContent(
    modifier: Modifier,
    login: String,
    onLoginChanged: (String) -> Unit,
    showLoginSuggestions: Boolean,
    uiState: RegistrationScreenUiState,
    onSuggestionClicked: (String) -> Unit,
    context: Context,
) {
    // Edits go through LoginChangeForwarder wrapping onLoginChanged. The field is one line, with
    // the login string resource as its placeholder.
    ISawYouTextField(
        value = login,
        onValueChange = LoginChangeForwarder(onLoginChanged),
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp),
        placeholder = { Text(context.getString(R.string.login)) },
        singleLine = true,
        maxLines = 1
    )
    if (showLoginSuggestions) {
        // The row content comes from SuggestionRowContent built with uiState and
        // onSuggestionClicked. Only the text field gets the caller's modifier; the row starts from
        // a fresh Modifier.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            content = SuggestionRowContent(uiState, onSuggestionClicked)
        )
    }
}
