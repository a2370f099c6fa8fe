/*
 * Shows the main screen: a scaffold with a bottom navigation bar and the main navigation host,
 * both driven by one nav controller. On first composition it checks the location permissions. If
 * they are granted it tells the view model to start sending location; otherwise it sets a flag in
 * the view model's UI state that shows a permissions dialog. Confirming the dialog clears the flag
 * and opens the system permission request. Its result callback starts sending location only when
 * every location permission was granted.
 */
package bratano.isawyoumobile.android.screens.main

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.rememberNavController
import org.koin.androidx.compose.koinViewModel
import bratano.isawyoumobile.android.navigation.main.MainNavHost
import bratano.isawyoumobile.android.navigation.main.MainScreenBottomNavigation
import bratano.isawyoumobile.android.screens.NavHostName
import bratano.isawyoumobile.android.util.allPermissionsGranted
import bratano.isawyoumobile.android.util.components.ui.NavContainer
import bratano.isawyoumobile.android.util.locationPermissions
import bratano.isawyoumobile.android.util.notificationPermissions

/**
 * Used only to consume the bottom window insets, so inset-aware padding inside the content treats
 * 56.dp at the bottom as already taken.
 */
private val BottomNavigationHeight = 56.dp

@Composable
fun MainContainerScreen(model: MainContainerScreenViewModel = koinViewModel()) {
    val bottomBarNavController = rememberNavController()
    val uiState = model.uiState

    // remember with no keys keeps one lambda instance across recompositions, so MainNavHost always
    // receives the same callback that calls model.getUser().
    val onProfileUpdated: () -> Unit = remember { { model.getUser() } }

    val permissionsLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionsResults ->
        val allPermissionsGranted = locationPermissions.all { permissionsResults[it] == true }
        // Only the location entries decide the outcome. Denying anything in notificationPermissions still
        // starts location sending as long as every location permission came back true.
        if (allPermissionsGranted) {
            model.startSendingLocation()
        }
    }

    val context = LocalContext.current
    // With a Unit key this runs once when the screen enters composition, not on recompositions,
    // and checks only the location permissions.
    LaunchedEffect(Unit) {
        if (allPermissionsGranted(context, *locationPermissions)) {
            model.startSendingLocation()
        } else {
            model.setPermissionsMessageStatus(true)
        }
    }

    Scaffold(
        modifier = Modifier
            .consumeWindowInsets(PaddingValues(bottom = BottomNavigationHeight)),
        bottomBar = {
            MainScreenBottomNavigation(bottomBarNavController, uiState.user.photos.firstOrNull() ?: "")
        }
    ) { innerPadding ->
        NavContainer(
            modifier = Modifier,
            navHostName = NavHostName.MAIN_CONTAINER,
            navController = bottomBarNavController
        ) {
            MainNavHost(
                modifier = Modifier
                    .padding(innerPadding),
                bottomBarNavController = bottomBarNavController,
                onProfileUpdated = onProfileUpdated
            )
        }

        if (uiState.permissionsWarningShown) {
            // onDismissRequest does nothing, so tapping outside or pressing back leaves the dialog
            // open; only the confirm button clears the flag. The flag is cleared before the launch
            // so the dialog stays hidden while the system prompt is up.
            AlertDialog(
                onDismissRequest = { },
                confirmButton = {
                    TextButton(
                        onClick = {
                            model.setPermissionsMessageStatus(false)
                            permissionsLauncher.launch(notificationPermissions + locationPermissions)
                        }
                    ) {
                        Text(
                            "Понятно"
                        )
                    }
                },
                title = {
                    Text("Разрешения")
                },
                text = {
                    Text("Для работы приложения нужен доступ к геолокации")
                }
            )
        }
    }
}
