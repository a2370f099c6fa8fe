/*
 * Shows a paged chat list with pull-to-refresh, backed by a view model that Koin supplies.
 * ChatListScreen hands the view model's actions to the stateless content and, in a launched
 * effect, clears the chats when a reload event arrives. The content treats a Loading loadState as
 * refreshing, asks for more chats as scrolling nears the end, and reports each click with
 * companion id, chat id and archived flag.
 */
package bratano.isawyoumobile.android.screens.chatlist

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.filter
import org.koin.androidx.compose.koinViewModel
import bratano.isawyoumobile.android.theme.LimeadeGreen
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.components.ui.ChatListItem
import bratano.isawyoumobile.android.util.paging.rememberPagingLazyListState

@Composable
fun ChatListScreen(viewModel: ChatListScreenViewModel = koinViewModel(), onChatClick: (Int, String, Boolean) -> Unit) {

    // Drop the loaded chats whenever a reload of the list is requested
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this collector starts once when the screen enters composition and is
        // cancelled when it leaves; other event types are filtered out.
        viewModel.uiEvent.filter { it is ReloadChatListEvent }.collect {
            viewModel.clearAllChats()
        }
    }

    // Passed down as a plain value, so ChatListScreenContent redraws from whatever state the view
    // model currently exposes.
    val uiState = viewModel.uiState

    ChatListScreenContent(
        modifier = Modifier,
        uiState = uiState,
        onChatClick = onChatClick,
        onRefresh = {viewModel.onReloadChats()},
        onLoadChats = {viewModel.onLoadChats()}
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ChatListScreenContent(
    modifier: Modifier = Modifier,
    uiState: ChatListScreenUiState,
    onChatClick: (Int, String, Boolean) -> Unit,
    onRefresh: () -> Unit,
    onLoadChats: () -> Unit
) {
    // Refreshing is derived from the same Loading check as the indicator below, so gesture and
    // spinner agree.
    val refreshState = rememberPullRefreshState(
        refreshing = uiState.loadState == LoadState.Loading,
        onRefresh = onRefresh
    )
    // The same listState drives the LazyColumn, so page requests follow that column's scrolling.
    val listState: LazyListState = rememberPagingLazyListState(lastItemIndexOffset = 2, onLoadNewPage = { onLoadChats() })

    Box(
        modifier = modifier
            .fillMaxSize()
            .pullRefresh(refreshState)
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center),
            state = listState
        ) {
            // Items are addressed by index with no key, so they are identified by position.
            items(uiState.chats.size) {
                val chat = uiState.chats[it]
                ChatListItem(
                    modifier = Modifier
                        .clickable {
                              // Argument order must match onChatClick's (Int, String, Boolean)
                              // signature.
                              onChatClick(chat.companionId, chat.id, chat.archived)
                        }
                        .padding(6.dp),
                    chat = chat
                )
            }
        }

        // Placed after the LazyColumn in the Box so it draws on top of the list.
        PullRefreshIndicator(
            refreshing = uiState.loadState == LoadState.Loading,
            state = refreshState,
            modifier = Modifier
                .align(Alignment.TopCenter),
            contentColor = LimeadeGreen
        )
    }
}
