/*
 * Hosts the root navigation container and ties background chat traffic to what the user sees. The
 * start graph is picked from the view model's token, and intents received by the container are
 * forwarded to the navigation event bus as OpenChat events. One effect pairs lifecycle events with
 * connectivity to start or stop receiving chat events. A second routes OpenChat events into the
 * main container and re-emits them as OpenChatInternal. A third builds a snapshot of the nested
 * back stacks to decide whether socket events are sent.
 */
package bratano.isawyoumobile.android.screens.root

import android.net.ConnectivityManager
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.eventFlow
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.compose.koinViewModel
import bratano.isawyoumobile.android.eventbus.navigation.event.OpenChat
import bratano.isawyoumobile.android.eventbus.navigation.event.OpenChatInternal
import bratano.isawyoumobile.android.navigation.chats.ChatGraph
import bratano.isawyoumobile.android.navigation.chatscontainer.ChatsContainerGraph
import bratano.isawyoumobile.android.navigation.main.MainGraph
import bratano.isawyoumobile.android.navigation.root.RootGraph
import bratano.isawyoumobile.android.navigation.root.RootNavHost
import bratano.isawyoumobile.android.screens.NavHostName
import bratano.isawyoumobile.android.util.checkIfRouteInHierarchy
import bratano.isawyoumobile.android.util.components.ui.NavContainer
import bratano.isawyoumobile.android.util.connectivity.ConnectivityState
import bratano.isawyoumobile.android.util.connectivity.InternetConnectionObserver
import bratano.isawyoumobile.android.util.ext.handleAttemptToOpenChat
import bratano.isawyoumobile.android.util.navigation.ChatsContainerEntry
import bratano.isawyoumobile.android.util.navigation.MainContainerEntry
import bratano.isawyoumobile.android.util.navigation.NavigationStateSnapshot
import bratano.isawyoumobile.android.util.providedvalues.LocalNavigationEventBus
import bratano.isawyoumobile.android.util.providedvalues.LocalNavigationState

@Composable
fun RootScreen(
    viewModel: RootScreenViewModel = koinViewModel(),
) {
    // Read during composition from the current uiState: one token value starts at Auth, and any
    // other starts at MainContainer.
    val startDestinationName =
        if (viewModel.uiState.token == "") RootGraph.Auth.name
        else RootGraph.MainContainer.name
    val navHostController = rememberNavController()
    val navigationState = LocalNavigationState.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    val navEventBus = LocalNavigationEventBus.current
    // remember keeps the system service lookup and the observer built on it for as long as this
    // composable stays in composition, rather than redoing them on every recomposition.
    val connectivityManager = remember {
        context.getSystemService(ConnectivityManager::class.java)
    }
    val internetConnection = remember { InternetConnectionObserver(connectivityManager!!) }
    // Incoming intents that carry a chat are turned into OpenChat events on the bus, which the
    // second LaunchedEffect below consumes.
    NavContainer(
        modifier = Modifier
            .navigationBarsPadding()
            .statusBarsPadding(),
        navHostName = NavHostName.ROOT,
        navController = navHostController,
        onNewIntent = { intent ->
            intent?.handleAttemptToOpenChat { chatId, userId ->
                navEventBus.sendEvent(OpenChat(chatId, userId))
            }
        },
    ) {
        RootNavHost(
            rootNavController = navHostController,
            startDestination = startDestinationName,
        )
    }
    // Runs only when RootScreen leaves composition, so the view model stops sending events once
    // nothing here collects state anymore.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.shouldNotSendEvents()
        }
    }
    // combine re-emits the latest lifecycle event whenever connectivity changes, so after
    // ON_RESUME a network drop stops chat events and a later AVAILABLE starts them again. Pairs
    // carrying any other event are filtered out, and conflate skips intermediate pairs if the view
    // model call is slow.
    LaunchedEffect(lifecycleOwner) {
        combine(
            lifecycleOwner.lifecycle.eventFlow,
            internetConnection.internetConnection
        ) { lifecycleEvent, connectionState -> lifecycleEvent to connectionState }
            .filter { it.first == Lifecycle.Event.ON_RESUME || it.first == Lifecycle.Event.ON_STOP }
            .conflate()
            .collect { (lifecycleEvent, connectionState) ->
                if (
                    connectionState == ConnectivityState.AVAILABLE &&
                    lifecycleEvent == Lifecycle.Event.ON_RESUME
                ) viewModel.startReceivingChatEvents()
                else viewModel.stopReceivingChatEvents()
            }
    }
    // combine re-pairs the latest event whenever the controller map changes, so an OpenChat that
    // arrives before both containers are registered is handled once they register.
    LaunchedEffect(lifecycleOwner) {
        combine(
            navEventBus.events,
            navigationState.registeredNavHostControllers
        ) { event, controllers -> event to controllers }
            .collect { (event, controllers) ->
                val mainContainerNavController = controllers[NavHostName.MAIN_CONTAINER]
                val chatsContainerNavController = controllers[NavHostName.CHATS_CONTAINER]
                // Without both nested controllers the event is skipped for now; it can still run
                // on a later controller emission.
                if (mainContainerNavController == null || chatsContainerNavController == null) return@collect

                when (event) {
                    is OpenChat -> {
                        // Navigating only when not already there avoids pushing a second
                        // ChatsContainer entry onto the main back stack.
                        if (mainContainerNavController.currentDestination?.route != MainGraph.ChatsContainer.name)
                            mainContainerNavController.navigate(MainGraph.ChatsContainer.name)
                        // The internal event goes back onto the same bus, but the when here
                        // matches only OpenChat, so this loop does not act on it again.
                        navEventBus.sendEvent(
                            OpenChatInternal(
                                chatId = event.chatId,
                                userId = event.userId
                            )
                        )
                    }
                }
            }
    }
    // Keyed on both values, so the whole pipeline is rebuilt and the previous collection cancelled
    // if either changes.
    LaunchedEffect(navigationState, lifecycleOwner) {
        val backStackEntryFlowByNavController = navigationState.registeredNavHostControllers
            .map { controllers ->
                controllers.mapValues { (_, navController) ->
                    navController.currentBackStackEntryFlow
                }
            }
        // flatMapLatest stops collecting the back stack flow of a controller that was replaced, so
        // only the registered controller emits entries here.
        val chatsBackStackEntry = backStackEntryFlowByNavController
            .map { it[NavHostName.CHATS_CONTAINER] }
            .flatMapLatest { it ?: flowOf(null) }
        // Missing controllers map to flowOf(null), so the snapshot still emits with an empty entry
        // instead of waiting for the controller.
        val mainBackStackEntry = backStackEntryFlowByNavController
            .map { it[NavHostName.MAIN_CONTAINER] }
            .flatMapLatest { it ?: flowOf(null) }
        val isChatsContainerActive = navigationState.activeNavHosts
            .map { it.contains(NavHostName.CHATS_CONTAINER) }
        // combine emits nothing until each of the five flows has produced a value, then rebuilds
        // the snapshot whenever any one of them changes.
        val navState = combine(
            chatsBackStackEntry,
            mainBackStackEntry,
            isChatsContainerActive,
            lifecycleOwner.lifecycle.currentStateFlow,
            internetConnection.internetConnection,
        ) { chatsContainerEntry, mainContainerEntry, isChatsContainerOnTop, lifecycleState, internetState ->
            NavigationStateSnapshot(
                chatsEntry = ChatsContainerEntry(chatsContainerEntry),
                mainEntry = MainContainerEntry(mainContainerEntry),
                isChatStackActive = isChatsContainerOnTop,
                lifecycleState = lifecycleState,
            ) to internetState
        }
        // distinctUntilChanged calls the view model only on transitions, e.g. true, true, false
        // yields one shouldSendEvents and one shouldNotSendEvents. launchIn(this) ties collection
        // to the effect's scope.
        navState
            .map { determineIfShouldSendSocketEvents(it.first, it.second) }
            .distinctUntilChanged()
            .onEach {
                if (it) viewModel.shouldSendEvents()
                else viewModel.shouldNotSendEvents()
            }
            .launchIn(this)
    }
}

// Socket events are only wanted while a chat screen is visible, the app is resumed and the network is up.
private fun determineIfShouldSendSocketEvents(
    navState: NavigationStateSnapshot,
    internetState: ConnectivityState,
): Boolean {
    // Positional destructuring uses component order: the chats entry, then the chats-active flag
    // and lifecycle state, skipping the main entry.
    val (chatsContainerEntry, _, isChatsContainerOnTop, lifecycleState) = navState
    // Being anywhere under the chats tab counts only while the chats container is among the active
    // hosts.
    val isInChat = chatsContainerEntry.value?.destination.checkIfRouteInHierarchy(ChatsContainerGraph.ChatsTab.name) &&
            isChatsContainerOnTop
    // A Chat route in the chats entry's hierarchy counts as on top regardless of the active-host
    // flag.
    val isChatScreenOnTop = chatsContainerEntry.value?.destination.checkIfRouteInHierarchy(ChatGraph.Chat.name)
    val isScreenOnTop = isInChat || isChatScreenOnTop
    val isLifecycleActive = lifecycleState == Lifecycle.State.RESUMED
    val isInternetAvailable = internetState == ConnectivityState.AVAILABLE
    println("HEY HEY $isScreenOnTop $isLifecycleActive $isInternetAvailable")
    // All three must hold: a chat screen on top while RESUMED but with connectivity not AVAILABLE
    // returns false.
    return isScreenOnTop && isLifecycleActive && isInternetAvailable
}
