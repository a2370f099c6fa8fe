/*
 * Builds a card for an AndroidUserModel by stacking three layers in one Box: the photo, then the
 * caption, then the caller's content, each drawn above the one before.
 */
package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.domain.user.AndroidUserModel
import bratano.isawyoumobile.android.theme.GreenWhiteGray
import bratano.isawyoumobile.android.util.TimeUtil
import bratano.isawyoumobile.android.util.components.FormatUtil

/**
 * The user's first photo clipped to [shape], with "name, age" along the bottom edge and
 * [imageCardContent] (e.g. a chip) drawn on top.
 */
@Composable
fun UserImageCardWithText(
    modifier: Modifier = Modifier,
    userModel: AndroidUserModel,
    shape: Shape = RoundedCornerShape(12.dp),
    bgScale: ContentScale = ContentScale.Crop,
    imageCardContent: @Composable BoxScope.() -> Unit = ImageCardLambdas.emptyBoxContent,
) {
    // Age comes from TimeUtil applied to birthDate. remember keeps the built title until name or
    // birthDate changes, so it is not rebuilt on every recomposition.
    val title = remember(userModel.name, userModel.birthDate) {
        FormatUtil.createTitleNameWithAge(
            userModel.name,
            TimeUtil.calculateAgeByBirthday(userModel.birthDate)
        )
    }
    // Clipping the Box clips all three layers. GreenWhiteGray shows wherever the photo does not
    // cover the box.
    Box(
        modifier = modifier
            .clip(shape)
            .background(GreenWhiteGray)
    ) {
        // An empty photo list gives a null model, and the placeholder drawable is shown instead.
        AsyncImage(
            model = userModel.photos.firstOrNull(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = painterResource(R.drawable.placeholder),
            error = painterResource(R.drawable.placeholder),
            contentScale = bgScale
        )
        // A translucent dark-gray strip across the full width keeps the white text readable on
        // light photos. Long names are cut at one line.
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .background(Color.DarkGray.copy(alpha = .2f))
                .padding(horizontal = 12.dp, vertical = 8.dp),
            color = Color.White,
            fontSize = 18.sp,
            maxLines = 1
        )
        // Drawn last, so the caller's content sits over the photo and the caption. As a BoxScope
        // lambda, it can use align to place itself.
        imageCardContent()
    }
}
