/*
 * Shows the users the person has met as a two-column grid with pull-to-refresh. MetScreen takes
 * its state from the view model and hands it to MetScreenContent, along with lambdas that call the
 * model. MetScreenContent keeps no screen state of its own. A full-width header with the search
 * query and a refresh button sits above the grid. While the paging refresh is loading, one
 * spanning placeholder replaces the user cells. Pulling down and pressing the header's refresh
 * button both call the same getMetUsers callback.
 */
package bratano.isawyoumobile.android.screens.met

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.paging.compose.collectAsLazyPagingItems
import org.koin.androidx.compose.koinViewModel
import bratano.isawyoumobile.android.domain.metuser.AndroidMetUserModel
import bratano.isawyoumobile.android.theme.ISawYouTheme
import bratano.isawyoumobile.android.theme.LimeadeGreen
import bratano.isawyoumobile.android.util.LoadState
import bratano.isawyoumobile.android.util.buildUserLinkWithId
import bratano.isawyoumobile.android.util.components.ui.ISawYouContainer

@Composable
fun MetScreen(
    model: MetScreenViewModel = koinViewModel(),
    onProfileCardClick: (userId: Int) -> Unit,
    onChatClick: (userId: Int) -> Unit,
) {
    val uiState = model.uiState

    MetScreenContent(
        uiState = uiState,
        onProfileCardClick = onProfileCardClick,
        onGetMetUsers = remember(model) { { model.getMetUsers() } },
        onQueryChange = remember(model) { { model.onQueryChange(it) } },
        onChatClick = onChatClick
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MetScreenContent(
    modifier: Modifier = Modifier,
    uiState: MetScreenUiState,
    onProfileCardClick: (userId: Int) -> Unit,
    onGetMetUsers: () -> Unit,
    onQueryChange: (String) -> Unit,
    onChatClick: (userId: Int) -> Unit,
) {
    val context = LocalContext.current
    // The spinner's refreshing flag follows the screen's own LoadState, not the paging state, and
    // a pull gesture calls onGetMetUsers.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = uiState.loadState == LoadState.Loading,
        onRefresh = onGetMetUsers
    )

    // The paged flow is collected from uiState, so if uiState later holds a different flow,
    // collection moves to that flow.
    val metUsersPaging = uiState.metUsersFlow.collectAsLazyPagingItems()

    val focusManager = LocalFocusManager.current

    Box(
        modifier = modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center)
        ) {
            // maxLineSpan stretches the header across both columns, so it never shares a row with
            // a user card.
            item(span = { GridItemSpan(maxLineSpan) }) {
                MetScreenContentHeader(
                    uiState = uiState,
                    onQueryChange = onQueryChange,
                    focusManager = focusManager,
                    onRefreshButtonClick = onGetMetUsers
                )
            }

            // This is the paging library's LoadState, written out in full because the app's own
            // LoadState is imported under the same name. The two are tracked separately, so the
            // grid placeholder and the pull spinner can each show without the other.
            if (metUsersPaging.loadState.refresh == androidx.paging.LoadState.Loading) {
                item(span = { GridItemSpan(maxLineSpan) }, content = MetScreenLambdas.loadingPlaceholder)
            } else {
                // Each cell gets the whole paging list plus its index instead of a resolved user,
                // so reading the entry is left to MetScreenContentItem.
                items(count = metUsersPaging.itemCount) { index ->
                    MetScreenContentItem(
                        lazyPagingMetUsers = metUsersPaging,
                        index = index,
                        onProfileCardClick = onProfileCardClick,
                        onChatClick = onChatClick,
                        context = context
                    )
                }
            }
        }

        PullRefreshIndicator(
            refreshing = uiState.loadState == LoadState.Loading,
            state = pullRefreshState,
            modifier = Modifier
                .align(Alignment.TopCenter),
            contentColor = LimeadeGreen
        )
    }
}

/**
 * Wraps the text from buildUserLinkWithId in an AnnotatedString without adding styles or
 * annotations.
 */
fun buildUserLink(userId: Int): AnnotatedString {
    return buildAnnotatedString { append(buildUserLinkWithId(userId = userId)) }
}

@Composable
@Preview(showBackground = true)
private fun MetScreenContent_Preview() {
    // Four empty models fill two rows of the two-column grid in the preview.
    val users = listOf(
        AndroidMetUserModel.empty(),
        AndroidMetUserModel.empty(),
        AndroidMetUserModel.empty(),
        AndroidMetUserModel.empty()
    )
    ISawYouTheme {
        ISawYouContainer {
            MetScreenContentPreviewScaffold(
                sampleUsers = users,
            )
        }
    }
}
