/*
 * Renders a card for a met user as a shadowed, rounded surface column. The top is a user image
 * card with a small chip saying when the meeting happened. Below it are two wrapping rows of
 * hashtag tags, one for what the user offers and one for what they are looking for, and then a
 * centered pair of round action buttons. The meeting text is built through TimeUtil and string
 * resources and is cached per meetDatetime value. The buttons only forward clicks to the callbacks
 * passed in, so the caller decides what opening a chat or sharing a link does.
 */
package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MarkUnreadChatAlt
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.domain.metuser.AndroidMetUserModel
import bratano.isawyoumobile.android.theme.AtlantisGreen
import bratano.isawyoumobile.android.theme.LimeadeGreen
import bratano.isawyoumobile.android.theme.SupernovaYellow
import bratano.isawyoumobile.android.util.TimeUtil
import bratano.isawyoumobile.android.util.mappers.toAndroidUserModel

/**
 * The same shape drives the shadow, the clip and the image card below, so their corners line up.
 * The shadow comes before clip and background so the surface color is painted inside the rounded
 * outline.
 */
@Composable
fun UserCard(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(12.dp),
    metUser: AndroidMetUserModel,
    tagPadding: Dp = 2.dp,
    onOpenChatButtonClick: () -> Unit,
    onShareGetUserLinkButtonClick: () -> Unit,
) = Column(
    modifier = modifier
        .shadow(2.dp, shape)
        .clip(shape)
        .background(MaterialTheme.colors.surface)
        .fillMaxWidth()
) {
    val context = LocalContext.current

    // The text is recomputed only when meetDatetime changes, so other recompositions reuse it. A
    // null time gives an empty chip text. Otherwise the text is R.string.met, a space, then the
    // interval name. The " ago" suffix is added for every interval except today or yesterday.
    val dateBlockText: String = remember(metUser.meetDatetime) {
        when (metUser.meetDatetime) {
            null -> ""
            else -> {
                // The suffix check compares this result with the today and yesterday resource
                // strings by exact equality. It works only if TimeUtil returns exactly those
                // strings for those two cases; any other value gets " ago" appended.
                val timeInterval = TimeUtil.getNameOfTimeInterval(
                    context = context,
                    timeToSeconds = metUser.meetDatetime,
                )
                "${context.getString(R.string.met)} $timeInterval" +
                        (if (timeInterval == context.getString(R.string.today)
                            || timeInterval == context.getString(R.string.yesterday)
                        ) "" else " " + context.getString(R.string.ago))
            }
        }
    }

    // The image area is at least 200dp tall and otherwise takes half of the available height. The
    // chip is overlaid at its top-start corner on a mostly transparent gray background.
    UserImageCardWithText(
        userModel = metUser.toAndroidUserModel(),
        shape = shape,
        modifier = Modifier
            .heightIn(min = 200.dp)
            .fillMaxHeight(0.5f)
            .fillMaxWidth(),
        imageCardContent = {
            ISawYouChip(
                modifier = Modifier.padding(6.dp).align(Alignment.TopStart),
                height = 20.dp,
                contentPadding = PaddingValues(horizontal = 3.dp),
                text = dateBlockText,
                textColor = Color.White,
                textSize = 10.sp,
                backgroundColor = Color.DarkGray.copy(alpha = .2f),
            )
        },
    )

    Column(
        modifier = Modifier
            .padding(6.dp)
    ) {
        // FlowRow wraps tags onto new lines as width runs out. With Int.MAX_VALUE there is no
        // per-row item limit, so only width decides the wrapping. The bold label always comes
        // first, and an empty list shows just the label.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = Int.MAX_VALUE,
        ) {
            Text(
                text = stringResource(id = R.string.offering),
                modifier = Modifier.padding(end = 3.dp),
                fontWeight = FontWeight.Bold,
            )

            // Each activity is shown with a "#" prefix. Top and end padding space the tags apart
            // both vertically and horizontally.
            metUser.fieldsOfActivity.forEach { item ->
                Text(
                    text = "#$item",
                    modifier = Modifier.padding(top = tagPadding, end = tagPadding),
                    color = LimeadeGreen,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        Spacer(
            modifier = Modifier.padding(4.dp)
        )

        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = Int.MAX_VALUE,
        ) {
            Text(
                text = stringResource(id = R.string.looking_for),
                modifier = Modifier.padding(end = 3.dp),
                fontWeight = FontWeight.Bold,
            )

            // These tags get top and bottom padding only, so no horizontal gap is added between
            // them.
            metUser.lookingForActivities.forEach { item ->
                Text(
                    text = "#$item",
                    modifier = Modifier.padding(top = tagPadding, bottom = tagPadding),
                    color = LimeadeGreen,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        Spacer(
            modifier = Modifier.padding(4.dp)
        )

        // The two buttons are centered horizontally and vertically within a full-width row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(6.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // RoundedCornerShape(100) means 100 percent corners, so the 36dp background is drawn
            // as a circle.
            IconButton(
                onClick = onOpenChatButtonClick,
                modifier = Modifier
                    .background(AtlantisGreen, RoundedCornerShape(100))
                    .size(36.dp),
            ) {
                ImageAsIconButtonContent(
                    iconImage = Icons.Default.MarkUnreadChatAlt,
                    contentDescription = stringResource(id = R.string.open_chat))
            }

            // A 4dp padding on each side gives an 8dp gap between the buttons.
            Spacer(modifier = Modifier.padding(4.dp))

            IconButton(
                onClick = onShareGetUserLinkButtonClick,
                modifier = Modifier
                    .background(SupernovaYellow, RoundedCornerShape(100))
                    .size(36.dp),
            ) {
                ImageAsIconButtonContent(
                    iconImage = Icons.Default.Share,
                    contentDescription = stringResource(id = R.string.invaite_to_isawyou))
            }
        }
    }
}
