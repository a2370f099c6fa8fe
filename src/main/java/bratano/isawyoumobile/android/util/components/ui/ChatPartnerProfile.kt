/*
 * Draws the header row of a chat screen: a back arrow, the partner's round avatar, and the chat
 * title with an optional last-activity time beneath it. The single lastActivity value drives two
 * parts of the row: null shows the green dot on the avatar, while any value other than
 * LAST_ONLINE_EMPTY is shown as a formatted date under the title.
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import java.text.SimpleDateFormat
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.domain.metuser.AndroidChatModel
import bratano.isawyoumobile.android.theme.AppleGreen
import bratano.isawyoumobile.android.theme.AtlantisGreen
import bratano.isawyoumobile.android.theme.GrayGray
import bratano.isawyoumobile.android.theme.MineShaftBlack
import bratano.isawyoumobile.util.DATE_TIME_FORMAT

/**
 * lastActivity is read as seconds since the epoch. It is scaled to milliseconds before formatting,
 * and tapping the arrow only calls exitScreen.
 */
@Composable
fun ChatPartnerProfile(
    modifier: Modifier = Modifier,
    lastActivity: Long? = null,
    chat: AndroidChatModel,
    exitScreen: () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The row aligns its children to the top, so the button and the text column each center
        // themselves vertically against the taller avatar.
        IconButton(
            modifier = Modifier.align(Alignment.CenterVertically),
            onClick = exitScreen
        ) {
            Icon(
                painter = painterResource(R.drawable.baseline_arrow_back_ios_new_24),
                modifier = Modifier
                    .size(40.dp)
                    .padding(end = 5.dp),
                contentDescription = null,
                tint = AtlantisGreen
            )
        }
        Box(contentAlignment = Alignment.TopStart) {
           // Coil loads chat.imageUrl and crops it to fill a 64dp circle. If loading fails, the
           // placeholder drawable is shown instead.
           AsyncImage(
                model = chat.imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(64.dp)
                    .clip(CircleShape),
                error = painterResource(R.drawable.placeholder),
                contentScale = ContentScale.Crop
            )
            // Green dot in the corner when no last-activity time is given
            if (lastActivity == null) {
                // Clipping twice with padding between them draws a ring. The 18dp white circle
                // loses 2dp on each side, leaving a 14dp green disc with a 2dp white border.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(18.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .padding(2.dp)
                        .clip(CircleShape)
                        .background(AppleGreen)
                )
            }
        }
        // Padding on an empty Spacer adds to both sides, so the gap between avatar and text is
        // 20dp wide.
        Spacer(modifier = Modifier.padding(10.dp))
        Column(
            modifier = Modifier.align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title stays on one line, and Text's default overflow clips rather than
            // ellipsizes a long title.
            Text(
                text = chat.title,
                color = MineShaftBlack,
                fontSize = 16.sp,
                maxLines = 1,
                style = TextStyle(
                    fontWeight = FontWeight.SemiBold
                )
            )
            // As with the earlier spacer, the padding applies to both sides, giving a 6dp vertical
            // gap under the title.
            Spacer(modifier = Modifier.padding(3.dp))
            if (lastActivity != null) {
                // LAST_ONLINE_EMPTY is treated as "no value": no date line is drawn, and since it is not null the
                // green dot is hidden too.
                if (lastActivity != AndroidChatModel.LAST_ONLINE_EMPTY) {
                    // The seconds value is multiplied by 1000 because SimpleDateFormat formats a
                    // Number as milliseconds, so 90 becomes 90000. The pattern uses the device's
                    // default locale and time zone.
                    val dateVisit =
                        SimpleDateFormat(DATE_TIME_FORMAT).format(lastActivity * 1000)
                    Text(
                        text = dateVisit,
                        color = GrayGray,
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                }
            }
        }
    }
}
