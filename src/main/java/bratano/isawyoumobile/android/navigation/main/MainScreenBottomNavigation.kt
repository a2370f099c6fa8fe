/*
 * Draws a bottom bar with two tabs, chats and own profile. Which tab is selected follows the
 * controller's current back-stack entry. Clicking a tab calls replace with that tab's MainGraph
 * entry name. The profile tab shows the given image model as a round avatar instead of a fixed
 * icon.
 */
package bratano.isawyoumobile.android.navigation.main

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import coil.compose.AsyncImage
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.theme.AtlantisGreen
import bratano.isawyoumobile.android.util.checkIfRouteInHierarchy
import bratano.isawyoumobile.android.util.ext.replace

/**
 * In the avatar, size 20dp is applied innermost and padding 3dp around it, giving a 20 + 2×3 =
 * 26dp box. The 2dp border is drawn inside that box, which leaves a 1dp gap around the clipped
 * image. The border colour combines the item's current content colour and alpha, so it tints with
 * selection like a normal icon.
 */
@Composable
fun MainScreenBottomNavigation(
    navController: NavController,
    profileImageModel: String
) {
    // region chats tabs ---->
    BottomNavigation(
        backgroundColor = MaterialTheme.colors.surface,
        contentColor = AtlantisGreen
    ) {
        // Reading the back stack as state makes the bar recompose whenever the destination
        // changes, so both selected flags stay current.
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // This is null until a first entry exists. checkIfRouteInHierarchy is called on the
        // nullable value directly, so no null check is done here.
        val currentDestination = navBackStackEntry?.destination

        // The selected state comes from checkIfRouteInHierarchy against the chats container route.
        // The icon has no content description, so the label text is the only description of the
        // tab.
        BottomNavigationItem(
            selected = currentDestination.checkIfRouteInHierarchy(itemRoute = MainGraph.ChatsContainer.name),
            onClick = {
                navController.replace(MainGraph.ChatsContainer.name)
            },
            icon = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_chat_bubble_24),
                    contentDescription = null
                )
            },
            label = {
                Text(
                    text = stringResource(id = R.string.chats)
                )
            }
        )
        // <---- region chats tabs
        // region own profile tab ----->
        BottomNavigationItem(
            selected = currentDestination.checkIfRouteInHierarchy(itemRoute = MainGraph.OwnProfileContainer.name),
            onClick = {
                navController.replace(MainGraph.OwnProfileContainer.name)
            },
            icon = {
                val color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current)
                AsyncImage(
                    model = profileImageModel,
                    contentDescription = null,
                    modifier = Modifier
                        .border(
                            width = 2.dp,
                            color = color,
                            shape = CircleShape
                        )
                        .padding(3.dp)
                        .clip(CircleShape)
                        .size(20.dp),
                    contentScale = ContentScale.Crop
                )
            },
            label = {
                Text(
                    text = stringResource(id = R.string.you),
                )
            }
        )
        // <---- region own profile tab
    }
}
