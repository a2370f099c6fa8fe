/*
 * Supplies fixed composable lambdas for an alert dialog's OK and Cancel button labels, title and
 * body text. Each lambda shows a string resource with Text, then passes the same resource to
 * LogRecompositions under a fixed name. LogRecompositions counts how often that slot composes and
 * logs changed arguments when RecomposeLoggerConfig.isEnabled is set.
 */
package bratano.isawyoumobile.android.screens.editprofile

import android.util.Log
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.vk.recompose.logger.DataDiffHolder
import com.vk.recompose.logger.RecomposeLoggerConfig
import com.vk.recompose.logger.Ref
import bratano.isawyoumobile.android.R

object EditProfileScreenLambdas {

    internal val okButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ok))
        LogRecompositions(
            name = "EditProfileScreen.kt:EditProfileScreen:AlertDialog:TextButton:Text",
            arguments = mapOf("text" to stringResource(R.string.ok))
        )
    }

    /**
     * OK and Cancel share one log name, so only the text value in a changed-argument line tells
     * them apart.
     */
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
        LogRecompositions(
            name = "EditProfileScreen.kt:EditProfileScreen:AlertDialog:TextButton:Text",
            arguments = mapOf("text" to stringResource(R.string.cancel))
        )
    }

    internal val deleteProfileDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.are_you_sure))
        LogRecompositions(
            name = "EditProfileScreen.kt:EditProfileScreen:AlertDialog:Text",
            arguments = mapOf("text" to stringResource(R.string.are_you_sure))
        )
    }

    internal val deleteProfileDialogText: @Composable () -> Unit = {
        Text(stringResource(R.string.your_profile_will_be_deleted_forever))
        LogRecompositions(
            name = "EditProfileScreen.kt:EditProfileScreen:AlertDialog:Text",
            arguments = mapOf("text" to stringResource(R.string.your_profile_will_be_deleted_forever))
        )
    }
}

// Counts recompositions and, when enabled, logs which arguments changed since the previous one.
@Composable
private inline fun LogRecompositions(name: String, arguments: Map<String, Any?>) {
    // The counter starts at 0 and, through remember, survives recompositions while this slot stays
    // in the composition.
    val ref = remember { Ref(0) }
    // SideEffect runs only after a composition is applied, so the count logged below lags by one:
    // the third composition logs 2 times.
    SideEffect { ref.count++ }
    val builder = StringBuilder()
    for ((key, value) in arguments) {
        // remember is positional, giving one holder per loop pass, so arguments must keep the same
        // keys in the same order or holders pair with the wrong values.
        val holder = remember { DataDiffHolder(value) }
        holder.setNewValue(value)
        if (holder.isChanged) {
            val previous = holder.previous
            val current = holder.current
            builder.append(
                "\n\t " + key + " changed: prev=[value=" + previous + ", hashcode = " + previous.hashCode() +
                    "], current=[value=" + current + ", hashcode = " + current.hashCode() + "]"
            )
        }
    }
    val enabled = RecomposeLoggerConfig.isEnabled
    // The diff is built even when logging is off, and nothing is logged if no argument changed.
    if (builder.isNotEmpty() && enabled) {
        Log.d("RecomposeLogger", name + " recomposed " + ref.count + " times. Reason for now:")
        Log.d("RecomposeLogger", "$builder\n")
    }
}
