/*
 * Shows another user's profile and offers a button that opens a chat with them. The screen reads
 * its state from a view model and asks that view model to load the profile whenever the shown id
 * changes. It then hands the loaded user model to the shared profile layout. The chat button
 * appears only when the current user's id in the state differs from the shown id.
 */
package bratano.isawyoumobile.android.screens.strangerprofile

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.theme.SupernovaYellow
import bratano.isawyoumobile.android.screens.base.UserBaseContent
import bratano.isawyoumobile.android.util.components.ui.ISawYouButtonWithText
import bratano.isawyoumobile.android.util.components.ui.ISawYouContainer

/**
 * The view model defaults to one supplied by Koin, so callers pass only the id and the chat
 * callback.
 */
@Composable
fun StrangerProfileScreen(
    viewModel: StrangerProfileScreenViewModel = koinViewModel(),
    onOpenChatButtonClick: (Int) -> Unit,
    userId: Int
) {
    val uiState = viewModel.uiState
    // Keyed on userId, the load runs when the screen enters composition and again only when the id
    // changes, not on every recomposition.
    LaunchedEffect(userId) {
        viewModel.getProfileById(id = userId)
    }
    ISawYouContainer {
        // A transparent background lets the surrounding container show through behind the profile.
        Scaffold(
            backgroundColor = Color.Transparent,
            content = { padding ->
                UserBaseContent(
                    modifier = Modifier
                        .padding(padding),
                    userModel = uiState.userModel,
                    contentPadding = PaddingValues(
                        start = 16.dp, top = 16.dp, end = 16.dp, bottom = 40.dp
                    ),
                ) {
                    // The chat button is hidden on the user's own profile
                    if (uiState.currentUserId != userId) {
                        // The callback gets the shown user's id, so opening the chat is left to
                        // the caller.
                        ISawYouButtonWithText(
                            onClick = { onOpenChatButtonClick(userId) },
                            modifier = Modifier
                                .fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = SupernovaYellow,
                                contentColor = MaterialTheme.colors.surface
                            ),
                            text = stringResource(R.string.write_user)
                        )
                    }
                }
            }
        )
    }
}
