/*
 * Draws a full-width error banner: a dashed, rounded PomegranateRed outline behind a column at
 * least 100 dp tall, holding a bold red localized heading above the caller's message. The outer
 * column sets the size and draws the outline. The inner column pads and centers the text.
 */
package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.theme.PomegranateRed

@Composable
fun ISawYouErrorMessageBanner(
    modifier: Modifier = Modifier,
    stroke: Stroke = remember {
        // The default is 2 px wide, with 10 px dashes and 10 px gaps starting at phase 0. remember
        // keeps this one Stroke across recompositions.
        Stroke(
            width = 2f,
            pathEffect = PathEffect.dashPathEffect(
                intervals = floatArrayOf(10f, 10f),
                phase = 0f
            )
        )
    },
    message: String
) {
    Column(
        modifier = modifier
            .heightIn(min = 100.dp)
            .fillMaxWidth()
            .drawBehind {
                // With no size or offset given, the rectangle fills the whole draw area, so the
                // outline follows the column's measured size. The radius of 48 is in pixels, not
                // dp.
                drawRoundRect(
                    color = PomegranateRed,
                    cornerRadius = CornerRadius(48f),
                    style = stroke
                )
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding keeps the text clear of the outline's rounded corners.
        Column(
            modifier = Modifier.padding(horizontal = 38.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.error),
                color = PomegranateRed,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold
            )

            // Padding of 8 dp on every side gives the Spacer 16 dp of height, which becomes the
            // gap between heading and message.
            Spacer(modifier = Modifier.padding(8.dp))

            // Uses the default text color and centers lines when the message wraps.
            Text(
                text = message,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}
