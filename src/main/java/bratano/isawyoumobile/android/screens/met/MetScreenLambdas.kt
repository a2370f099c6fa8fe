/*
 * Holds three composable lambdas for the met screen, all created when the object is first loaded:
 * a bold gray search label, a gray search icon, and a placeholder item for a lazy grid. The label
 * and icon put a test tag first in their modifier chain, then their layout modifiers, then
 * HighlighterModifier and drawTestTag. The placeholder also counts its compositions and logs
 * changed arguments when RecomposeLoggerConfig enables it.
 */
package bratano.isawyoumobile.android.screens.met

import android.util.Log
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vk.compose.test.tag.applier.applyTestTag
import com.vk.compose.test.tag.drawer.drawTestTag
import com.vk.recompose.highlighter.HighlighterModifier
import com.vk.recompose.logger.DataDiffHolder
import com.vk.recompose.logger.RecomposeLoggerConfig
import com.vk.recompose.logger.Ref
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.theme.DustyGray
import bratano.isawyoumobile.android.util.components.ui.ISawYouPlaceholder

/**
 * Every lateinit field below is assigned in the init block, so code outside the object can read
 * them without hitting an uninitialized property.
 */
internal object MetScreenLambdas {
  internal lateinit var searchPlaceholder: @Composable () -> Unit

  internal lateinit var searchIcon: @Composable () -> Unit

  internal lateinit var loadingPlaceholder: @Composable LazyGridItemScope.() -> Unit

  init {
    // Wrapped with composableLambdaInstance under a fixed key, then cast to the plain function
    // type the field declares.
    searchPlaceholder = composableLambdaInstance(383465202, false) @Composable {
      val testTagModifier: Modifier = Modifier.applyTestTag("MetScreen.kt-MetScreenContent(3670)-Text(6514)")
      Text(
        stringResource(R.string.search),
        modifier = testTagModifier.then(Modifier.height(24.dp)).then(HighlighterModifier).drawTestTag(),
        color = DustyGray,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
      )
    } as @Composable () -> Unit

    searchIcon = composableLambdaInstance(-985267419, false) @Composable {
      val testTagModifier: Modifier = Modifier.applyTestTag("MetScreen.kt-MetScreenContent(3670)-Icon(7215)")
      // The icon is decorative: a null contentDescription makes accessibility services skip it.
      // Size is applied before padding, so the 24dp box keeps a 24 by 16dp drawing area inside.
      Icon(
        painterResource(R.drawable.search_icon),
        contentDescription = null,
        modifier = testTagModifier.then(Modifier.size(24.dp).padding(
                horizontal = 0.dp,
                vertical = 4.dp,
              )).then(HighlighterModifier).drawTestTag(),
        tint = DustyGray,
      )
    } as @Composable () -> Unit

    // The grid item scope is ignored, so the placeholder looks the same in every cell.
    loadingPlaceholder = @Composable { _: LazyGridItemScope ->
      ISawYouPlaceholder()

      // Recomposition logging: counts recompositions and reports which arguments changed
      val arguments = mapOf<String, Any?>()
      // remember keeps a single counter for this item across recompositions.
      val ref = remember { Ref(0) }
      // SideEffect runs only after a composition is applied. The count reaches 3 after the first
      // composition and two recompositions.
      SideEffect { ref.count = ref.count + 1 }
      val builder = StringBuilder()

      for ((key, value) in arguments) {
        // Each key gets its own remembered holder, which compares its value with the one from the
        // previous composition.
        val holder = remember { DataDiffHolder(value) }
        holder.setNewValue(value)
        if (holder.isChanged) {
          val previous = holder.previous
          val current = holder.current
          // A null value is reported with hashcode 0 through the elvis fallback.
          builder.append("\n\t ${key} changed: prev=[value=${previous}, hashcode = ${previous?.hashCode() ?: 0}], current=[value=${current}, hashcode = ${current?.hashCode() ?: 0}]")
        }
      }

      val enabled = RecomposeLoggerConfig.isEnabled
      // Logs only when at least one argument changed and the config flag is on. The count line and
      // the change details go out as two Log.d entries under the same tag.
      if (builder.length > 0 && enabled) {
        Log.d(
          "RecomposeLogger",
          "MetScreen.kt:MetScreenContent:item:ISawYouPlaceholder recomposed ${ref.count} times. Reason for now:",
        )
        Log.d("RecomposeLogger", "${builder}\n")
      }
    }
  }
}
