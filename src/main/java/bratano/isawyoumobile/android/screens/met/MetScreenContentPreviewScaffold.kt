/*
 * Wraps MetScreenContent in a Scaffold and feeds it a fixed list of sample users for previews. The
 * list is turned into a flow that emits a single PagingData. All four callbacks do nothing, so the
 * screen shows static data and ignores input.
 */
package bratano.isawyoumobile.android.screens.met

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.PagingData
import com.vk.compose.test.tag.applier.applyTestTag
import com.vk.compose.test.tag.drawer.drawTestTag
import com.vk.recompose.highlighter.HighlighterModifier
import kotlinx.coroutines.flow.flowOf
import bratano.isawyoumobile.android.domain.metuser.AndroidMetUserModel

@Composable
fun MetScreenContentPreviewScaffold(
    sampleUsers: List<AndroidMetUserModel>
) {
    // The padding values the Scaffold provides are applied to the content's modifier, so the
    // content stays inside the area the Scaffold reserves.
    Scaffold(
        content = { paddingValues ->
            MetScreenContent(
                modifier = Modifier
                    .applyTestTag("MetScreen.kt-MetScreenContent_Preview(9809)-MetScreenContent(10126)")
                    .padding(paddingValues).then(HighlighterModifier).drawTestTag(),
                uiState = MetScreenUiState(
                    metUsersFlow = flowOf(PagingData.from(sampleUsers))
                ),
                onProfileCardClick = {},
                onChatClick = {},
                onGetMetUsers = {},
                onQueryChange = {}
            )
        }
    )
}
