/*
 * Draws a small confirm button, labelled with the ok string resource, that calls the given
 * callback when tapped.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vk.compose.test.tag.applier.applyTestTag
import com.vk.compose.test.tag.drawer.drawTestTag
import com.vk.recompose.highlighter.HighlighterModifier
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.theme.SupernovaYellow
import bratano.isawyoumobile.android.util.components.ui.ISawYouButtonWithText

@Composable
fun AddLookingForButton(
    onAddLookingForActivityInternal: () -> Unit,
) {
    // The test tag is applied before the size chain. The -10 dp x offset moves the drawn 50 by 34
    // dp button left without changing the space it takes in layout.
    val modifier = Modifier
        .applyTestTag("AddEditProfileContent.kt-AddEditProfileContent(3173)-ISawYouButtonWithText(17838)")
        .then(Modifier.width(50.dp).height(34.dp).offset(x = (-10).dp))
    // With zero padding and zero elevation, the label uses the whole narrow button and the button
    // draws flat. The text takes the theme's surface color over the SupernovaYellow background.
    // HighlighterModifier and drawTestTag are added after the caller-independent size modifiers.
    ISawYouButtonWithText(
        onClick = onAddLookingForActivityInternal,
        modifier = modifier.then(HighlighterModifier).drawTestTag(),
        shape = RoundedCornerShape(6.dp),
        fontSize = 16.sp,
        contentPadding = PaddingValues(0.dp),
        elevation = 0.dp,
        text = stringResource(R.string.ok),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = SupernovaYellow,
            contentColor = MaterialTheme.colors.surface,
        ),
    )
}
