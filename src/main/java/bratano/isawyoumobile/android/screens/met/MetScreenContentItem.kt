/*
 * Shows one entry of a paged list of met users as a user card, or nothing while that entry is
 * still null. Tapping the card or the chat button passes the user's id to the caller's callback.
 * The share button builds a link from the id and sends its text through MessageUtils using the
 * given context.
 */
package bratano.isawyoumobile.android.screens.met

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.vk.compose.test.tag.applier.applyTestTag
import com.vk.compose.test.tag.drawer.drawTestTag
import com.vk.recompose.highlighter.HighlighterModifier
import bratano.isawyoumobile.android.domain.metuser.AndroidMetUserModel
import bratano.isawyoumobile.android.util.common.MessageUtils
import bratano.isawyoumobile.android.util.components.ui.UserCard

@Composable
fun MetScreenContentItem(
    index: Int,
    lazyPagingMetUsers: LazyPagingItems<AndroidMetUserModel>,
    onProfileCardClick: (Int) -> Unit,
    onChatClick: (Int) -> Unit,
    context: Context
) {
    // Reading LazyPagingItems by index lets the paging library load more pages as the list
    // scrolls. It returns null for a placeholder that has not loaded yet.
    val user = lazyPagingMetUsers[index]
    // A null entry draws nothing, so the slot stays empty until its user arrives.
    if (user != null) {
        // clickable comes before padding, so the tap area also covers the 6.dp padding.
        UserCard(
            modifier = Modifier
                .applyTestTag("MetScreen.kt-MetScreenContent(3670)-UserCard(8500)")
                .clickable { onProfileCardClick(user.id) }
                .padding(6.dp)
                .then(HighlighterModifier)
                .drawTestTag(),
            metUser = user,
            onOpenChatButtonClick = { onChatClick(user.id) },
            onShareGetUserLinkButtonClick = {
                val userUrl = buildUserLink(user.id).toString()
                MessageUtils.sendExternalMessage(context, userUrl)
            }
        )
    }
}
