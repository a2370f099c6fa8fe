/*
 * Draws the delete-profile dialog's confirm TextButton, then reports why it recomposed when
 * recomposition logging is on. A remembered Ref holds a count that ConfirmDeletionRecomposeCounter
 * raises through SideEffect after each committed composition. A remembered DataDiffHolder per
 * parameter is given the current onClick lambda and reports whether it changed. The changes are
 * collected in reasons and logged together with the count.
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
 * Confirm button of the delete-profile dialog; logs its recompositions.
 */
@Composable
fun ConfirmDeletionButton(
    onConfirmProfileDeletionButtonClick: () -> Unit,
) {
    TextButton(
        onClick = onConfirmProfileDeletionButtonClick,
        content = EditProfileScreenLambdas.okButtonText,
    )
    val params = mapOf(Pair("onClick", onConfirmProfileDeletionButtonClick))
    // SideEffect runs after composition, so ref.count read below excludes the current pass and
    // holds only the number of earlier committed passes.
    val ref = remember { Ref(0) }
    SideEffect(ConfirmDeletionRecomposeCounter(ref))
    val reasons = StringBuilder()
    for ((paramName, paramValue) in params.entries) {
        val key = paramName
        // remember is keyed by call position, so this works only while params keeps a fixed number
        // and order of entries.
        val diffHolder = remember { DataDiffHolder(paramValue) }
        diffHolder.setNewValue(paramValue)
        if (diffHolder.isChanged) {
            val prev = diffHolder.previous
            val current = diffHolder.current
            val prevHashCode = prev?.hashCode() ?: 0
            val currentHashCode = current?.hashCode() ?: 0
            reasons.append("\n\t $key changed: prev=[value=$prev, hashcode = $prevHashCode], current=[value=$current, hashcode = $currentHashCode]")
        }
    }
    val isEnabled = RecomposeLoggerConfig.isEnabled
    if (reasons.length > 0 && isEnabled) {
        StringBuilder().apply {
            append("EditProfileScreen.kt:EditProfileScreen:AlertDialog:TextButton")
            append(" recomposed ")
            append(ref.count)
            append(" times. Reason for now:")
        }.toString().apply {
            Log.d("RecomposeLogger", this)
        }
        Log.d("RecomposeLogger", StringBuilder().apply {
            append(reasons.toString())
            append("\n")
        }.toString())
    }
}
