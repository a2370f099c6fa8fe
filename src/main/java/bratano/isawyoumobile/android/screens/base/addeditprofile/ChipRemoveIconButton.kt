/*
 * Shows a close icon button that hands the chip's text to the removal callback, then runs
 * recomposition logging for this call. A counter kept across recompositions is bumped after each
 * successful composition. The log is written only when a tracked argument changed and logging is
 * switched on in RecomposeLoggerConfig.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

import android.util.Log
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import com.vk.recompose.logger.DataDiffHolder
import com.vk.recompose.logger.RecomposeLoggerConfig
import com.vk.recompose.logger.Ref

@Composable
fun ChipRemoveIconButton(
    onRemoveFieldOfActivity: (String) -> Unit,
    chipData: ChipData,
) {
    // The callback gets only the chip's text, the same field ChipData uses for equality.
    IconButton(onClick = { onRemoveFieldOfActivity(chipData.text) }) {
        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
    }
    // Recomposition logging: counts recompositions and reports which arguments changed
    val arguments = mapOf<String, Any?>()
    // remember keeps one Ref for this call site, so the count grows across recompositions instead
    // of restarting at 0.
    val ref = remember { Ref(0) }
    // SideEffect runs the increment after every successful composition, including the first, so
    // ref.count equals the number of compositions.
    SideEffect(RecomposeLoggerIncrement(ref))
    val changes = StringBuilder()
    for ((key, value) in arguments) {
        // One holder is remembered per argument and keeps the earlier value to compare against.
        val holder = remember { DataDiffHolder(value) }
        holder.setNewValue(value)
        if (holder.isChanged) {
            val previous = holder.previous
            val current = holder.current
            // A null previous or current value is reported with hashcode 0.
            changes.append(
                "\n\t $key changed: prev=[value=$previous, hashcode = ${previous?.hashCode() ?: 0}], " +
                    "current=[value=$current, hashcode = ${current?.hashCode() ?: 0}]"
            )
        }
    }
    val enabled = RecomposeLoggerConfig.isEnabled
    // Both conditions are required, so a rising count alone never produces a log line.
    if (changes.isNotEmpty() && enabled) {
        Log.d(
            "RecomposeLogger",
            "AddEditProfileContent.kt:AddEditProfileContent:IconButton recomposed ${ref.count} times. Reason for now:"
        )
        Log.d("RecomposeLogger", "$changes\n")
    }
}
