/*
 * Renders one chat message as a bubble row above a timestamp row, choosing the incoming or the
 * outgoing layout by the isMyMessage flag. Both private layouts follow the same path. The message
 * text becomes an AnnotatedString with one span style and one paragraph style over its whole
 * length, and withUrls is applied to the result. Taps on the text pass their character offset to
 * handleHyperlinkWithAppendingHttpProtocol. The layouts differ in side and color: incoming bubbles
 * sit at the start with a mirrored tail, and outgoing ones sit at the end with check marks for the
 * read state.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.domain.chat.AndroidMessageModel
import bratano.isawyoumobile.android.theme.AppleGreen
import bratano.isawyoumobile.android.theme.AtlantisGreen
import bratano.isawyoumobile.android.theme.GreenWhiteGray
import bratano.isawyoumobile.android.theme.ScorpionGray
import bratano.isawyoumobile.android.util.ext.handleHyperlinkWithAppendingHttpProtocol
import bratano.isawyoumobile.android.util.ext.withUrls
import bratano.isawyoumobile.util.DATE_TIME_FORMAT

/**
 * Only switches on isMyMessage. The modifier goes to the outer Column of the chosen layout, which
 * adds 20dp of top padding to it.
 */
@Composable
fun MessageItem(
    modifier: Modifier = Modifier,
    message: AndroidMessageModel,
    isMyMessage: Boolean
) {
    if (isMyMessage) MyMessageItem(modifier, message)
    else AnotherUserMessageItem(modifier, message)
}

/**
 * Incoming message layout: gray text on a GreenWhiteGray bubble held at the start edge, a mirrored
 * tail at its bottom start, and a timestamp below it with no read marks.
 */
@Composable
private fun AnotherUserMessageItem(
    modifier: Modifier = Modifier,
    model: AndroidMessageModel
) {
    // Composition locals are read here, during composition, because the onClick lambda below is
    // not composable and cannot read .current itself.
    val uriHandler = LocalUriHandler.current
    val context = LocalContext.current
    // remember without keys builds each style once per call site in the composition. The styles
    // hold only constants, so nothing needs to rebuild them.
    val messageTextStyle = remember {
        SpanStyle(
            color = ScorpionGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
    val paragraphStyle = remember {
        ParagraphStyle(
            lineHeight = 25.sp
        )
    }
    // This value is not remembered, so the annotated string is rebuilt on each recomposition and
    // follows the current model.text.
    val annotatedString = buildAnnotatedString {
        this.append(model.text)
        // indices.last + 1 makes the end exclusive, so both styles span the whole text. For "Hi",
        // indices is 0..1 and the range is 0 to 2; for empty text, indices is 0..-1 and the range
        // is 0 to 0.
        this.addStyle(messageTextStyle, model.text.indices.first, model.text.indices.last + 1)
        this.addStyle(paragraphStyle, model.text.indices.first, model.text.indices.last + 1)
    }
        .withUrls()
    // The same 20dp is used as the top gap, the edge spacer width and the tail icon size.
    val padding = 20.dp
    Column(
        modifier = modifier.padding(top = padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(modifier = Modifier.width(padding))
            // The tail is aligned to the bottom of the row, beside the bubble's square
            // bottom-start corner.
            Icon(
                tint = GreenWhiteGray,
                modifier = Modifier
                    .size(padding)
                    .align(Alignment.Bottom)
                    // mirror icon horizontally
                    .scale(-1f, 1f),
                painter = painterResource(id = R.drawable.triangle_icon),
                contentDescription = null
            )
            // RoundedCornerShape takes top-start, top-end, bottom-end and bottom-start, so here
            // only the bottom-start corner is square. Bubble width is capped at 250dp. The click
            // offset is a character index into annotatedString and is passed on with the context
            // and uri handler.
            ClickableText(
                text = annotatedString,
                onClick = {
                    annotatedString.handleHyperlinkWithAppendingHttpProtocol(
                        context, uriHandler, it
                    )
                },
                modifier = Modifier
                    .widthIn(max = 250.dp)
                    .clip(RoundedCornerShape(12.dp, 12.dp, 12.dp, 0.dp))
                    .background(GreenWhiteGray)
                    .padding(15.dp)
            )
            // Takes all leftover width so the bubble stays at the start edge.
            Spacer(
                modifier = Modifier.weight(1f)
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // 50dp start inset: the bubble begins at 40dp (20dp spacer plus 20dp tail), and the
            // timestamp's own 10dp padding puts its text at 60dp.
            Spacer(
                modifier = Modifier
                    .width(50.dp)
            )
            // The time is formatted from model.writtenAt with DATE_TIME_FORMAT through a new
            // SimpleDateFormat on each run of this code.
            Text(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .padding(10.dp),
                text = SimpleDateFormat(DATE_TIME_FORMAT)
                    .format(model.writtenAt),
                color = ScorpionGray,
                fontSize = 14.sp,
                style = TextStyle(
                    fontWeight = FontWeight.Medium
                )
            )
        }
    }
}

/**
 * Own-message layout: white text on an AtlantisGreen bubble pushed to the end, an unflipped tail
 * at its bottom end, and one or two check marks after the timestamp.
 */
@Composable
private fun MyMessageItem(
    modifier: Modifier = Modifier,
    model: AndroidMessageModel
) {
    val uriHandler = LocalUriHandler.current
    val context = LocalContext.current
    val messageTextStyle = remember {
        SpanStyle(
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
    }
    val paragraphStyle = remember {
        ParagraphStyle(
            lineHeight = 25.sp
        )
    }
    val annotatedString = buildAnnotatedString {
        this.append(model.text)
        this.addStyle(messageTextStyle, model.text.indices.first, model.text.indices.last + 1)
        this.addStyle(paragraphStyle, model.text.indices.first, model.text.indices.last + 1)
    }
        .withUrls()
    val padding = 20.dp
    Column(
        modifier = modifier.padding(top = padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The leading weighted spacer takes the leftover width, so the bubble is pushed to the
            // end edge.
            Spacer(
                modifier = Modifier.weight(1f)
            )
            // Here the third corner, bottom-end, is square, which is where the tail icon drawn
            // after the bubble meets it.
            ClickableText(
                text = annotatedString,
                onClick = {
                    annotatedString.handleHyperlinkWithAppendingHttpProtocol(
                        context, uriHandler, it
                    )
                },
                modifier = Modifier
                    .widthIn(max = 250.dp)
                    .clip(RoundedCornerShape(12.dp, 12.dp, 0.dp, 12.dp))
                    .background(AtlantisGreen)
                    .padding(15.dp)
            )
            Icon(
                tint = AtlantisGreen,
                modifier = Modifier
                    .size(padding)
                    .align(Alignment.Bottom),
                painter = painterResource(id = R.drawable.triangle_icon),
                contentDescription = null
            )
            // Ends the row 20dp from the edge, matching the 20dp start spacer of incoming bubbles.
            Spacer(
                modifier = Modifier
                    .width(padding)
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weighted spacer takes the row's leftover width, so the timestamp and check marks
            // follow it toward the end.
            Spacer(
                modifier = Modifier.weight(1f)
            )
            Text(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .padding(10.dp),
                text = SimpleDateFormat(DATE_TIME_FORMAT)
                    .format(model.writtenAt),
                color = ScorpionGray,
                fontSize = 14.sp,
                style = TextStyle(
                    fontWeight = FontWeight.Medium
                )
            )
            // Box stacks its children, so the second check mark overlaps the first, shifted 5dp
            // along the row. With both shown, the Box grows to 25dp wide.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
            ) {
                Icon(
                    tint = AppleGreen,
                    modifier = Modifier.size(padding),
                    painter = painterResource(R.drawable.check_mark_icon),
                    contentDescription = null,
                )
                // One check mark is always drawn. The second appears only once readAt is non-null.
                if (model.readAt != null)
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Spacer(
                            modifier = Modifier.width(5.dp)
                        )
                        Icon(
                            tint = AppleGreen,
                            modifier = Modifier.size(padding),
                            painter = painterResource(R.drawable.check_mark_icon),
                            contentDescription = null,
                        )
                    }
            }
            // This 40dp end inset matches the 40dp that the tail and spacer take at the end of the
            // bubble row.
            Spacer(
                modifier = Modifier.width(40.dp)
            )
        }
    }
}
