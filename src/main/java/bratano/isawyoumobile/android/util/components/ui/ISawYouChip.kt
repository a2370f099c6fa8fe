/*
 * Draws a pill-shaped Row that holds one semi-bold line of text and, optionally, an icon after it.
 */
package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bratano.isawyoumobile.android.theme.GreenWhiteGray

/**
 * Rounded one-line label; clickable only when [onClick] is given, with an optional
 * [trailingIcon] after the text.
 */
@Composable
fun ISawYouChip(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    height: Dp = 32.dp,
    contentPadding: PaddingValues = PaddingValues(horizontal = 10.dp),
    text: String,
    textColor: Color = MaterialTheme.colors.onSurface,
    textSize: TextUnit = 12.sp,
    backgroundColor: Color = GreenWhiteGray,
    trailingIcon: @Composable (() -> Unit)? = null,
) {
    // RoundedCornerShape(50) rounds each corner by half of the shorter side. With the default 32dp
    // height, that makes each end a 16dp-radius semicircle.
    val shape = RoundedCornerShape(50)
    // clip comes before clickable, so the ripple stays inside the pill. padding comes last, so the
    // padded area is part of the tappable surface.
    Row(
        modifier = modifier
            .height(height)
            .clip(shape)
            .background(backgroundColor, shape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With maxLines 1 and the default overflow, long text is cut at the chip edge with no
        // ellipsis.
        Text(
            text = text,
            color = textColor,
            fontSize = textSize,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
        // Without a trailing icon, the row holds only the text.
        trailingIcon?.invoke()
    }
}
