package bratano.isawyoumobile.android.screens.editprofile

import android.util.Log
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.vk.recompose.logger.DataDiffHolder
import com.vk.recompose.logger.RecomposeLoggerConfig
import com.vk.recompose.logger.Ref

class DismissButton(
    private val onDismissModalView: () -> Unit,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Skip when the changed bits show the dismiss callback is unchanged and the composer
        // permits skipping.
        if (changed and 11 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1616157423,
                    changed,
                    -1,
                    "bratano.isawyoumobile.android.screens.editprofile.EditProfileScreen.<anonymous>.<anonymous>.<anonymous> (EditProfileScreen.kt:370)",
                )
            }
            // The label comes from a shared singleton lambda, so only onDismissModalView varies
            // between compositions.
            TextButton(
                onClick = onDismissModalView,
                content = `ComposableSingletons$EditProfileScreenKt`.`lambda-2`,
                composer = composer,
            )
            val params = mapOf(Pair("onClick", onDismissModalView))
            composer.startReplaceableGroup(-182171574)
            sourceInformation(composer, "CC(RecomposeLogger)P(1)")
            composer.startReplaceableGroup(-492369756)
            sourceInformation(composer, "CC(remember):Composables.kt#9igjgp")
            // The counter Ref is remembered once and outlives recompositions; it starts at 0.
            var rememberedValue = composer.rememberedValue()
            if (rememberedValue == Composer.Empty) {
                rememberedValue = Ref(0)
                composer.updateRememberedValue(rememberedValue)
            }
            composer.endReplaceableGroup()
            val ref = rememberedValue as Ref
            // The count grows after each applied composition, so the value logged here lags by
            // one: the third composition reports 2.
            SideEffect(DismissRecomposeCounter(ref), composer, 0)
            val reasons = StringBuilder()
            for (entry in params.entries) {
                val key = entry.key as String
                val value = entry.value
                // Each entry's holder is remembered at its position in the loop; reordering params
                // would pair a holder with the wrong value.
                composer.startReplaceableGroup(-492369756)
                sourceInformation(composer, "CC(remember):Composables.kt#9igjgp")
                var rememberedHolder = composer.rememberedValue()
                if (rememberedHolder == Composer.Empty) {
                    rememberedHolder = DataDiffHolder(value)
                    composer.updateRememberedValue(rememberedHolder)
                }
                composer.endReplaceableGroup()
                val diffHolder = rememberedHolder as DataDiffHolder
                // setNewValue moves the stored value to previous, so isChanged reflects this
                // composition against the last one.
                diffHolder.setNewValue(value)
                if (diffHolder.isChanged) {
                    val prev = diffHolder.previous
                    val current = diffHolder.current
                    // Null values get hash 0 in the log.
                    val prevHashCode = prev?.hashCode() ?: 0
                    val currentHashCode = current?.hashCode() ?: 0
                    reasons.append("\n\t $key changed: prev=[value=$prev, hashcode = $prevHashCode], current=[value=$current, hashcode = $currentHashCode]")
                }
            }
            val isEnabled = RecomposeLoggerConfig.isEnabled
            // Logging needs both a changed argument and the global RecomposeLoggerConfig switch.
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
            // Ends the group opened for the logger block; it must match that start call.
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
