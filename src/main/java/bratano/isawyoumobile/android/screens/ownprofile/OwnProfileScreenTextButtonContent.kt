/*
 * Builds the row content for the own-profile screen's text button: a bold exit label, a small gap,
 * then an exit icon, both tinted with the theme's primary color.
 */
package bratano.isawyoumobile.android.screens.ownprofile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import bratano.isawyoumobile.android.R

/**
 * Typed as a RowScope lambda so it can fill a button's content slot. Padding(4.dp) on an empty
 * Spacer adds 4dp per side, an 8dp gap. The icon's null description leaves the label to speak for
 * accessibility.
 */
internal val ownProfileScreenTextButtonContent: @Composable RowScope.() -> Unit = {
  Text(
      text = stringResource(id = R.string.exit),
      color = MaterialTheme.colors.primary,
      fontWeight = FontWeight.Bold,
  )
  Spacer(modifier = Modifier.padding(4.dp))
  Icon(
      painterResource(id = R.drawable.exit_icon),
      null,
      Modifier.size(24.dp),
      tint = MaterialTheme.colors.primary,
  )
}
