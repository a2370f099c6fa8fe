/*
 * Shows a three-tab chats screen where the highlighted tab and a nested navigation host are kept
 * in step, and where navigation events from a shared bus can change the tab or open a chat. Tab
 * clicks and bus events both go through one handler. It first moves the tab-row state and then
 * swaps the host's destination, so tab state and route change together. The tab-row state starts
 * at index 1 and the host starts at Tabs[1], so the two begin in agreement.
 */
package bratano.isawyoumobile.android.screens.chatscontainer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.border
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.rememberNavController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import bratano.isawyoumobile.android.eventbus.navigation.event.NoEvent
import bratano.isawyoumobile.android.eventbus.navigation.event.OpenChatInternal
import bratano.isawyoumobile.android.eventbus.navigation.event.OpenTabOnHomeScreen
import bratano.isawyoumobile.android.navigation.chats.ChatGraph
import bratano.isawyoumobile.android.navigation.chatscontainer.ChatsContainerGraph
import bratano.isawyoumobile.android.navigation.chatscontainer.ChatsContainerNavHost
import bratano.isawyoumobile.android.screens.NavHostName
import bratano.isawyoumobile.android.theme.DustyGray
import bratano.isawyoumobile.android.theme.SupernovaYellow
import bratano.isawyoumobile.android.util.components.ui.ISawYouContainer
import bratano.isawyoumobile.android.util.components.ui.NavContainer
import bratano.isawyoumobile.android.util.ext.replace
import bratano.isawyoumobile.android.util.providedvalues.LocalNavigationEventBus
import bratano.isawyoumobile.android.util.tabrowstate.rememberTabRowState

/**
 * The order of this list sets every tab index: tab-row state, click handler, bus lookups and the
 * host's start destination all index into it, so reordering moves which tab appears first and
 * which one opens at start.
 */
val Tabs: List<ChatsContainerGraph> =
    listOf(
        ChatsContainerGraph.ChatsTab,
        ChatsContainerGraph.MetTab,
        ChatsContainerGraph.ContactsTab,
    )


@Composable
fun ChatsContainerScreen() {
    val navController = rememberNavController()
    val coroutineScope = rememberCoroutineScope()
    // Index 1 must match startDestination Tabs[1] below; if only one changes, the highlighted tab
    // and the shown destination disagree at launch.
    val tabState = rememberTabRowState(1)

    // Both checks skip work already done, so a second click on the current tab does nothing. For
    // example, from Met (1), clicking 0 moves the tab state to 0 and then replaces the route with
    // ChatsTab.name.
    val onTabClick: (Int) -> Unit = { index ->
        coroutineScope.launch(Dispatchers.Main.immediate) {
            if (tabState.selectedTabIndex != index) {
                tabState.moveToTabIndex(index)
            }
            // A null current destination gives a null route, which never equals a tab name, so
            // replace still runs.
            if (navController.currentDestination?.route != Tabs[index].name) {
                navController.replace(Tabs[index].name)
            }
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    val navEventBus = LocalNavigationEventBus.current

    // Handles navigation requests sent to this screen and then clears the pending event
    LaunchedEffect(lifecycleOwner) {
        // Collection lasts as long as the effect and restarts if lifecycleOwner changes.
        navEventBus.events.collect { navEvent ->
            if (navEvent is OpenTabOnHomeScreen) {
                // A tab missing from Tabs gives -1; the tab is then left unchanged, but the event
                // is still answered with NoEvent.
                val index = Tabs.indexOf(navEvent.tab)
                if (index != -1) {
                    onTabClick(index)
                }
                navEventBus.sendEvent(NoEvent)
            } else if (navEvent is OpenChatInternal) {
                // The chat must open inside the chats tab, so the tab is switched first;
                // onTabClick's coroutine runs at once here on the main thread (Main.immediate, and
                // moving the tab does not suspend), so the replace is done before the navigate
                // below.
                if (navController.currentDestination?.route != ChatsContainerGraph.ChatsTab.name) {
                    val index = Tabs.indexOf(ChatsContainerGraph.ChatsTab)
                    onTabClick(index)
                }
                // The destructured components come in the event's declaration order, chatId then
                // userId, while buildPath takes userId first. Swapping either order would build a
                // path with the ids reversed.
                val (chatId, userId) = navEvent
                // If the chat screen is already current, launchSingleTop reuses it when it is on
                // top of the back stack instead of stacking a second chat screen.
                val isChatNavigated = navController.currentDestination?.route == ChatGraph.Chat.name
                val route = ChatGraph.Chat.buildPath(userId, chatId)
                if (isChatNavigated) {
                    navController.navigate(route) {
                        launchSingleTop = true
                    }
                } else {
                    navController.navigate(route)
                }
                navEventBus.sendEvent(NoEvent)
            }
        }
    }

    ISawYouContainer {
        // The transparent background lets what ISawYouContainer draws show behind the tabs and
        // content.
        Scaffold(
            backgroundColor = Color.Transparent,
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .padding(horizontal = 16.dp)
                ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The tabs sit above the nav host, and both share tabState and onTabClick, so a
                // tap updates the highlight and the content together.
                ChatContainerTabs(
                    modifier = Modifier
                        .padding(vertical = 10.dp)
                    ,
                    selectedTabIndex = tabState.selectedTabIndex,
                    onTabClick = onTabClick
                )
                NavContainer(
                    modifier = Modifier
                    ,
                    navHostName = NavHostName.CHATS_CONTAINER,
                    navController = navController,
                ) {
                    ChatsContainerNavHost(
                        startDestination = Tabs[1].name,
                        chatsContainerNavController = navController
                    )
                }
            }
        }
    }
}

/**
 * Draws a bordered TabRow of all Tabs. The default indicator draws nothing, so a selected tab is
 * shown only by its own background and text colours.
 */
@Composable
fun ChatContainerTabs(
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Transparent,
    borderWidth: Dp = 1.dp,
    borderColor: Color = DustyGray,
    borderShape: Shape = RoundedCornerShape(5.dp),
    selectedTabIndex: Int,
    indicator: @Composable (tabPositions: List<TabPosition>) -> Unit = { },
    onTabClick: (Int) -> Unit,
) {
    TabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier
            .border(
                width = borderWidth,
                color = borderColor,
                shape = borderShape,
            ),
        backgroundColor = backgroundColor,
        indicator = indicator,
    ) {
        // Each tab's position in Tabs is the index passed back through onTabClick, which is the
        // same index the screen uses to pick the route.
        Tabs.forEachIndexed { index, chatsContainerTab ->
            val isTabSelected = selectedTabIndex == index
            ChatContainerTextTab(
                modifier = Modifier,
                text = stringResource(chatsContainerTab.label),
                selected = isTabSelected,
                onTabClick = remember(onTabClick, index) { { onTabClick(index) } }
            )
        }
    }
}

/**
 * Picks text and background colours from selected: a selected tab gets SupernovaYellow behind
 * surface-coloured text, and an unselected tab gets DustyGray text on a transparent background.
 */
@Composable
fun ChatContainerTextTab(
    modifier: Modifier = Modifier,
    selectedTextColor: Color = MaterialTheme.colors.surface,
    unselectedTextColor: Color = DustyGray,
    selectedBackgroundColor: Color = SupernovaYellow,
    unselectedBackgroundColor: Color = Color.Transparent,
    shape: Shape = RoundedCornerShape(5.dp),
    tabPaddingValues: PaddingValues = PaddingValues(
        horizontal = 0.dp,
        vertical = 8.dp
    ),
    text: String,
    selected: Boolean,
    onTabClick: () -> Unit
) {
    val textColor = if (selected) selectedTextColor else unselectedTextColor
    val backgroundColor = if (selected) selectedBackgroundColor else unselectedBackgroundColor
    // Clipping comes before drawBehind, so the filled rectangle is cut to the rounded shape. The
    // draw lambda is remembered per colour and is rebuilt only when selection changes the
    // background colour.
    Tab(
        selected = selected,
        onClick = onTabClick,
        modifier = modifier
            .clip(shape)
            .drawBehind(
                remember(backgroundColor) { { drawRect(backgroundColor) } }
            )
        ,
    ) {
        // The 8.dp of vertical padding around the text sets the tab's height, since the Tab is
        // given no size of its own.
        Text(
            text = text,
            modifier = Modifier
                .padding(tabPaddingValues),
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
