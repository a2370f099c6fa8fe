/*
 * Draws the delete-profile dialog's dismiss TextButton and logs its recompositions the same way
 * the confirm button does. DismissRecomposeCounter raises a remembered Ref count through
 * SideEffect. A remembered DataDiffHolder per parameter tracks the onDismissModalView lambda. A
 * message is written only when some parameter changed and RecomposeLoggerConfig.isEnabled is true.
 */
package bratano.isawyoumobile.android.screens.editprofile

import android.util.Log
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import com.vk.recompose.logger.DataDiffHolder
import com.vk.recompose.logger.RecomposeLoggerConfig
import com.vk.recompose.logger.Ref

/**
 * Dismiss button of the delete-profile dialog; logs its recompositions.
 */
@Composable
fun DismissButton(
    onDismissModalView: () -> Unit,
) {
    TextButton(
        onClick = onDismissModalView,
        content = EditProfileScreenLambdas.cancelButtonText,
    )
    val params = mapOf(Pair("onClick", onDismissModalView))
    val ref = remember { Ref(0) }
    SideEffect(DismissRecomposeCounter(ref))
    val reasons = StringBuilder()
    for (entry in params.entries) {
        val key = entry.key
        val value = entry.value
        val diffHolder = remember { DataDiffHolder(value) }
        diffHolder.setNewValue(value)
        if (diffHolder.isChanged) {
            val prev = diffHolder.previous
            val current = diffHolder.current
            // A null value is reported with hashcode 0 instead of failing.
            val prevHashCode = prev?.hashCode() ?: 0
            val currentHashCode = current?.hashCode() ?: 0
            reasons.append("\n\t $key changed: prev=[value=$prev, hashcode = $prevHashCode], current=[value=$current, hashcode = $currentHashCode]")
        }
    }
    val isEnabled = RecomposeLoggerConfig.isEnabled
    // Both checks must pass, so nothing is written when logging is off or when no parameter
    // changed, even though the count still rises on every pass.
    if (reasons.length > 0 && isEnabled) {
        StringBuilder().apply {
            append("EditProfileScreen.kt:EditProfileScreen:AlertDialog:TextButton")
            append(" recomposed ")
            append(ref.count)
            append(" times. Reason for now:")
        }.toString().apply {
            Log.d("RecomposeLogger", this)
        }
        Log.d(
            "RecomposeLogger",
            StringBuilder().apply {
                append(reasons.toString())
                append("\n")
            }.toString(),
        )
    }
}
