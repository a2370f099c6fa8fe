/*
 * Renders a user's profile as one vertically scrolling screen: a square image card, an optional
 * clickable "about" text, an optional phone number, and two wrapping rows of chips for the user's
 * fields of activity and the activities they are looking for. The whole profile sits in a single
 * item of a LazyColumn inside a transparent Scaffold, and caller content follows at the end.
 * Callers shape it through modifier, contentPadding, imageCardContent (forwarded into the image
 * card) and chipPadding (the chip spacing).
 */
package bratano.isawyoumobile.android.screens.base

import android.telephony.PhoneNumberUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.domain.user.AndroidUserModel
import bratano.isawyoumobile.android.theme.ISawYouTheme
import bratano.isawyoumobile.android.theme.LimeadeGreen
import bratano.isawyoumobile.android.theme.TundoraGray
import bratano.isawyoumobile.android.util.ChipColors
import bratano.isawyoumobile.android.util.components.ui.ISawYouChip
import bratano.isawyoumobile.android.util.components.ui.UserImageCardWithText
import bratano.isawyoumobile.android.util.ext.handleHyperlinkWithAppendingHttpProtocol
import bratano.isawyoumobile.android.util.ext.withUrls
import bratano.isawyoumobile.util.RUSSIA_ISO_COUNTRY_CODE

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun UserBaseContent(
    modifier: Modifier = Modifier,
    userModel: AndroidUserModel,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    imageCardContent: @Composable BoxScope.() -> Unit = {},
    chipPadding: Dp = 6.dp,
    content: @Composable ColumnScope.() -> Unit
) {
    // The URI handler and context are read here, during composition, because the click lambda
    // below runs outside composition and cannot read composition locals itself.
    val uriHandler = LocalUriHandler.current
    val context = LocalContext.current
    val style = LocalTextStyle.current
    // remember has no keys, so the merged style is built from the text style seen on first
    // composition and reused on every recomposition after that.
    val aboutSpanStyle = remember {
        style.merge(
            SpanStyle(
                color = TundoraGray,
                fontWeight = FontWeight.Bold
            )
        )
    }
    // The Scaffold's padding values are applied to the LazyColumn; contentPadding is applied
    // separately, inside the item.
    Scaffold(modifier = modifier, backgroundColor = Color.Transparent) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The whole profile is one lazy item, so the LazyColumn composes it as a single block
            // while still letting it scroll as a unit.
            item {
                Column(
                    modifier = Modifier
                        .padding(contentPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // fillMaxWidth with aspectRatio(1f) makes the card square, so a 360dp-wide
                    // column gives a card 360dp tall.
                    UserImageCardWithText(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .align(alignment = Alignment.CenterHorizontally),
                        imageCardContent = imageCardContent,
                        userModel = userModel,
                    )
                    // A null or empty about text skips both the spacer and the text, so no gap is
                    // left behind.
                    userModel.about?.let {
                        if (it.isNotEmpty()) {
                            // Padding on a Spacer adds to both sides of it, so padding(5.dp) gives
                            // a 10dp gap in the column.
                            Spacer(modifier = Modifier.padding(5.dp))
                            // The about text is first turned into an AnnotatedString so withUrls
                            // can work on it; the result is kept in a local so the click lambda
                            // uses the same string that is displayed.
                            val annotatedString = AnnotatedString.Builder().apply {
                                append(it)
                            }.toAnnotatedString().withUrls()
                            // onClick receives the character offset of the tap within
                            // annotatedString, and that offset, together with the context and URI
                            // handler, goes to the extension that handles hyperlinks.
                            ClickableText(
                                text = annotatedString,
                                style = aboutSpanStyle,
                                onClick = { offset ->
                                    annotatedString.handleHyperlinkWithAppendingHttpProtocol(
                                        context,
                                        uriHandler,
                                        offset
                                    )
                                }
                            )
                        }
                    }
                    // formatNumber returns null when it cannot format the input, so an
                    // unformattable phone number is shown as the raw string.
                    userModel.phone?.let { phone ->
                        val phoneNumber =
                            PhoneNumberUtils.formatNumber(phone, RUSSIA_ISO_COUNTRY_CODE) ?: phone
                        // With a phone number, 10dp gaps sit above and below it; without one,
                        // neither gap is drawn.
                        Spacer(modifier = Modifier.padding(5.dp))
                        Text(
                            text = phoneNumber,
                            color = MaterialTheme.colors.onSurface,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(modifier = Modifier.padding(5.dp))
                    }
                    // maxItemsInEachRow set to Int.MAX_VALUE puts no limit on the item count, so
                    // rows wrap only when the next item no longer fits in the width.
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalArrangement = Arrangement.Top,
                        maxItemsInEachRow = Int.MAX_VALUE
                    ) {
                        // The label is the first child of the FlowRow, so chips continue on the
                        // same line after it and wrap beneath it.
                        Text(
                            modifier = Modifier
                                .padding(
                                    top = 2.dp,
                                    end = 4.dp
                                ),
                            text = stringResource(id = R.string.offering),
                            fontWeight = FontWeight.Bold,
                        )
                        // An empty list leaves the label alone on its row.
                        userModel.fieldsOfActivity.forEach {
                            // remember(it) stores the random background per call site and key, so
                            // a chip keeps its color across recompositions and picks a new one
                            // only when its text changes.
                            ISawYouChip(
                                modifier = Modifier
                                    .padding(
                                        end = chipPadding,
                                        bottom = chipPadding
                                    ),
                                text = it,
                                textColor = LimeadeGreen,
                                backgroundColor = remember(it) { ChipColors.random() }
                            )
                        }
                    }
                    // padding(2.dp) on a Spacer gives a 4dp gap between the two chip rows.
                    Spacer(modifier = Modifier.padding(2.dp))
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalArrangement = Arrangement.Top,
                        maxItemsInEachRow = Int.MAX_VALUE
                    ) {
                        Text(
                            modifier = Modifier
                                .padding(
                                    top = 2.dp,
                                    end = 4.dp
                                ),
                            text = stringResource(id = R.string.looking_for),
                            fontWeight = FontWeight.Bold,
                        )
                        // The looking-for chips follow the same rules as the offering chips:
                        // chipPadding on the end and bottom of each chip, and a random background
                        // remembered per text.
                        userModel.lookingForActivities.forEach {
                            ISawYouChip(
                                modifier = Modifier
                                    .padding(
                                        end = chipPadding,
                                        bottom = chipPadding,
                                    ),
                                text = it,
                                textColor = LimeadeGreen,
                                backgroundColor = remember(it) { ChipColors.random() }
                            )
                        }
                    }
                    // Caller content runs as the last child of the same Column, so it gets the
                    // ColumnScope receiver and the contentPadding.
                    content()
                }
            }
        }
    }
}

@Preview
@Composable
fun UserBaseContent_Preview() {
    ISawYouTheme {

    }
}
