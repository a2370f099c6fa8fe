/*
 * Defines two white 20dp icons, mail and share, as ready-made composable slots. Each one carries
 * its own test tag, size, highlighter and drawn tag in a single modifier chain.
 */
package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.vk.compose.test.tag.applier.applyTestTag
import com.vk.compose.test.tag.drawer.drawTestTag
import com.vk.recompose.highlighter.HighlighterModifier
import bratano.isawyoumobile.android.R

internal object UserCardLambdas {

  internal val mailIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.mail_icon),
        contentDescription = null,
        modifier = Modifier.applyTestTag("UserCard.kt-UserCard(2031)-Icon(6454)")
                .then(Modifier.size(20.dp))
                .then(HighlighterModifier)
                .drawTestTag(),
        tint = Color.White
    )
  }

  internal val shareIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.share_icon),
        contentDescription = null,
        modifier = Modifier.applyTestTag("UserCard.kt-UserCard(2031)-Icon(7164)")
                .then(Modifier.size(20.dp))
                .then(HighlighterModifier)
                .drawTestTag(),
        tint = Color.White
    )
  }
}
