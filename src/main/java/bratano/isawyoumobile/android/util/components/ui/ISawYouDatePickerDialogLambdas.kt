/*
 * Holds the white "ok" label used as button content inside a RowScope. On each recomposition it
 * compares the label's text and color with their previous values, and logs any change with a
 * recomposition count when RecomposeLoggerConfig enables it.
 */
package bratano.isawyoumobile.android.util.components.ui

import android.util.Log
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.vk.recompose.logger.DataDiffHolder
import com.vk.recompose.logger.RecomposeLoggerConfig
import com.vk.recompose.logger.Ref
import bratano.isawyoumobile.android.R

internal object ISawYouDatePickerDialogLambdas {

  internal val okButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.ok), color = Color.White)
    val highlighter_content = mapOf<String, Any?>("text" to stringResource(R.string.ok), "color" to Color.White)
    // Counts recompositions of this content
    val recomposeRef = remember { Ref(0) }
    SideEffect {
      recomposeRef.count = recomposeRef.count + 1
    }
    val modified = StringBuilder()
    for (entry in highlighter_content.entries) {
      // The holder is remembered by its position in the loop, so the entries must keep a stable
      // order; mapOf keeps insertion order, and reordering the keys would pair a holder with
      // another entry's values.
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
      // SideEffect runs after a composition commits, so the count read here covers earlier
      // compositions only: on the second composition it reads 1.
      Log.d("RecomposeLogger", "ISawYouDatePickerDialog.kt:ISawYouDatePickerDialog:TextButton:Text recomposed ${recomposeRef.count} times. Reason for now:")
      Log.d("RecomposeLogger", "$modified\n")
    }
  }
}
