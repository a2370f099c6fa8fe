/*
 * Shows the signed-in user's profile with an exit icon, an edit chip over the profile image and a
 * button to nearby users. On first composition the view model is asked to load the user, and every
 * recomposition reads its current uiState. Navigation is left to the caller through the two click
 * callbacks. The exit path runs through the view model's logOut, then deletes the push token and
 * restarts the process.
 */
package bratano.isawyoumobile.android.screens.ownprofile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.firebase.messaging.FirebaseMessaging
import com.jakewharton.processphoenix.ProcessPhoenix
import org.koin.androidx.compose.koinViewModel
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.domain.user.AndroidUserModel
import bratano.isawyoumobile.android.screens.base.UserBaseContent
import bratano.isawyoumobile.android.util.components.ui.ISawYouButtonWithText
import bratano.isawyoumobile.android.util.components.ui.ISawYouChip

@Composable
fun OwnProfileScreen(
    viewModel: OwnProfileScreenViewModel = koinViewModel(),
    onEditProfileButtonClick: (AndroidUserModel) -> Unit,
    onNearbyUsersButtonClick: () -> Unit,
) {
    val uiState = viewModel.uiState

    // The remember block below has no key, so onExit keeps the context and view model from the
    // first composition.
    val context = LocalContext.current

    // Logs out, drops the push token and restarts the app process
    val onExit: () -> Unit = remember {
        {
            viewModel.logOut {
                // This and the restart are handed to logOut as a callback, so the view model
                // decides when or whether they run.
                FirebaseMessaging.getInstance().deleteToken()
                // Passes the application context rather than the activity's, because the restart
                // tears the activity down.
                ProcessPhoenix.triggerRebirth(context.applicationContext)
            }
        }
    }

    // Keyed on Unit, so the user loads once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.getUser() }

    Column(
        horizontalAlignment = Alignment.Start
    ) {
        // Its own horizontal content padding is zero, so the icon sits 16dp in from the right
        // edge, set by the outer modifier.
        TextButton(
            onClick = onExit,
            modifier = Modifier
                .align(Alignment.End)
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(horizontal = 0.dp)
        ) {
            // A null description leaves this icon without an accessibility label.
            Icon(
                painter = painterResource(id = R.drawable.ic_delete),
                contentDescription = null
            )
        }

        // The chip's click reads uiState.user from the latest recomposition, so the edit callback
        // gets the user as last shown.
        UserBaseContent(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            userModel = uiState.user,
            contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 40.dp),
            imageCardContent = {
                ISawYouChip(
                    modifier = Modifier.padding(6.dp).align(Alignment.TopEnd),
                    onClick = { onEditProfileButtonClick(uiState.user) },
                    text = stringResource(id = R.string.edit_profile),
                    textColor = Color.White,
                    backgroundColor = Color.DarkGray.copy(alpha = 0.2f)
                )
            },
            content = {
                ISawYouButtonWithText(
                    onClick = onNearbyUsersButtonClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 6.dp),
                    text = stringResource(id = R.string.nearby_users)
                )
            },
        )
    }
}
