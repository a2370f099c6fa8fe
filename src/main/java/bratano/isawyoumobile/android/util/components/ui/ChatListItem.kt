/*
 * Lays out one chat entry in a single Row. A 56dp circular avatar loaded by Coil comes first, then
 * a weighted middle column with the title and last message, then a right-aligned column with the
 * time and an unread badge. All data comes from the AndroidChatModel passed in, and the item keeps
 * no state of its own.
 */
package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import java.text.SimpleDateFormat
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.domain.metuser.AndroidChatModel
import bratano.isawyoumobile.android.theme.AtlantisGreen
import bratano.isawyoumobile.android.theme.GrayGray
import bratano.isawyoumobile.android.theme.MineShaftBlack

/**
 * Chat-list row: round photo, title, last message text, its time and, when there are unread
 * messages, their count.
 */
@Composable
fun ChatListItem(
    modifier: Modifier = Modifier,
    chat: AndroidChatModel,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Coil shows the placeholder drawable while the image loads and also when loading fails.
        // Crop fills the circle without distorting the photo.
        AsyncImage(
            model = chat.imageUrl,
            contentDescription = null,
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape),
            placeholder = painterResource(R.drawable.placeholder),
            error = painterResource(R.drawable.placeholder),
            contentScale = ContentScale.Crop
        )
        // Padding on an empty Spacer gives it 12dp of width, 6dp on each side.
        Spacer(modifier = Modifier.padding(6.dp))
        // weight(1f) gives this column all the width left after the avatar and the time column.
        // Long titles and messages therefore ellipsize instead of pushing the time out of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = chat.title,
                color = MineShaftBlack,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = chat.lastMessageText,
                color = GrayGray,
                fontSize = 14.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Column(
            modifier = Modifier.padding(start = 6.dp),
            horizontalAlignment = Alignment.End
        ) {
            // With the pattern dd.MM HH:mm, a message sent on 5 March at 14:07 shows as 05.03
            // 14:07. SimpleDateFormat uses the device's default locale and time zone, and a new
            // formatter is built on each recomposition.
            Text(
                text = SimpleDateFormat("dd.MM HH:mm").format(chat.lastMessageDatetime),
                color = GrayGray,
                fontSize = 12.sp,
                maxLines = 1
            )
            // A count of zero or less hides the badge entirely.
            if (chat.unreadMessagesCount > 0) {
                // The 22dp minimum square clipped to a circle gives a round dot for one digit.
                // Longer counts widen the box through its horizontal padding, and the circle shape
                // then turns it into a pill.
                Box(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .sizeIn(minWidth = 22.dp, minHeight = 22.dp)
                        .clip(CircleShape)
                        .background(AtlantisGreen)
                        .padding(horizontal = 6.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // White semi-bold digits on the green badge.
                    Text(
                        text = chat.unreadMessagesCount.toString(),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}
