/*
 * Supplies composable content for an image card: two no-op slot lambdas, a sample card built from
 * an empty user model, and a wrapper that places that sample inside ISawYouContainer. The wrapper
 * also keeps recomposition records. It counts committed compositions and logs tracked values that
 * changed, only when the logger is enabled.
 */
package bratano.isawyoumobile.android.util.components.ui

import android.util.Log
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.vk.compose.test.tag.applier.applyTestTag
import com.vk.compose.test.tag.drawer.drawTestTag
import com.vk.recompose.highlighter.HighlighterModifier
import com.vk.recompose.logger.DataDiffHolder
import com.vk.recompose.logger.RecomposeLoggerConfig
import com.vk.recompose.logger.Ref
import bratano.isawyoumobile.android.domain.user.AndroidUserModel

internal object ImageCardLambdas {

  // Empty column content
  internal val emptyColumnContent: @Composable ColumnScope.() -> Unit = {
  }

  // Empty box content
  internal val emptyBoxContent: @Composable BoxScope.() -> Unit = {
  }

  internal val userImageCardWithTextSample: @Composable () -> Unit = {
    val user = AndroidUserModel.empty()
    UserImageCardWithText(
        modifier = Modifier.applyTestTag("ImageCard.kt-UserImageCardWithText_Preview(3568)-UserImageCardWithText(3664)")
                .then(Modifier.padding(50.dp).size(300.dp))
                .then(HighlighterModifier)
                .drawTestTag(),
        userModel = user,
        bgScale = ContentScale.Crop
    )
  }

  internal val userImageCardWithTextSampleInContainer: @Composable () -> Unit = {
    ISawYouContainer(
      content = userImageCardWithTextSample
    )
    val highlighter_content = mapOf<String, Any?>()
    // Counts recompositions of this content
    val recomposeRef = remember { Ref(0) }
    SideEffect {
      // The count rises once for each committed composition, including the first. It lasts as long
      // as this content stays in composition, because the Ref is remembered.
      recomposeRef.count = recomposeRef.count + 1
    }
    val modified = StringBuilder()
    for (entry in highlighter_content.entries) {
      val dataDiff = remember { DataDiffHolder(entry.value) }
      dataDiff.setNewValue(entry.value)
      if (dataDiff.isChanged) {
        val prevValue = dataDiff.previous
        val currValue = dataDiff.current
        val prevHashCode = prevValue.hashCode()
        val currHashCode = currValue.hashCode()
        val changeString = "\n\t ${entry.key} changed: prev=[value=$prevValue, hashcode = $prevHashCode], current=[value=$currValue, hashcode = $currHashCode]"
        modified.append(changeString)
      }
    }
    val enabled = RecomposeLoggerConfig.isEnabled
    if (modified.isNotEmpty() && enabled) {
      Log.d("RecomposeLogger", "ImageCard.kt:UserImageCardWithText_Preview:ISawYouTheme:ISawYouContainer recomposed ${recomposeRef.count} times. Reason for now:")
      Log.d("RecomposeLogger", "$modified\n")
    }
  }
}
