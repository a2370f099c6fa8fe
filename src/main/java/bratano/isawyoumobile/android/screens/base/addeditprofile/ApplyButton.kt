/*
 * Defines a compact, fixed-size confirm button for the add/edit profile screen. It builds a shared
 * text button labelled with the `ok` string resource and passes the given callback straight
 * through as its click handler. The yellow background comes from `SupernovaYellow`, the text color
 * from the theme's surface color, and it has no elevation.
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
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.theme.SupernovaYellow
import bratano.isawyoumobile.android.util.components.ui.ISawYouButtonWithText

/**
 * The 0dp content padding lets the label fit inside the 50dp by 34dp box. The -10dp x offset draws
 * the button 10dp further left without changing the space it takes in its parent.
 */
@Composable
private fun ApplyButton(onAddFieldOfActivityInternal: () -> Unit) = ISawYouButtonWithText(
    text = stringResource(R.string.ok),
    onClick = onAddFieldOfActivityInternal,
    modifier = Modifier
        .width(50.dp)
        .height(34.dp)
        .offset((-10).dp, 0.dp),
    colors = ButtonDefaults.buttonColors(
        backgroundColor = SupernovaYellow,
        contentColor = MaterialTheme.colors.surface
    ),
    shape = RoundedCornerShape(6.dp),
    elevation = 0.dp,
    fontSize = 16.sp,
    contentPadding = PaddingValues(0.dp)
)
