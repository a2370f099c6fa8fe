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

class ConfirmDeletionButton(
    private val onConfirmProfileDeletionButtonClick: () -> Unit,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skip only when the changed bits mark the argument unchanged and the composer allows
        // skipping.
        if (changed and 11 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -471418515,
                    changed,
                    -1,
                    "bratano.isawyoumobile.android.screens.editprofile.EditProfileScreen.<anonymous>.<anonymous>.<anonymous> (EditProfileScreen.kt:363)",
                )
            }
            TextButton(
                onClick = onConfirmProfileDeletionButtonClick,
                content = `ComposableSingletons$EditProfileScreenKt`.`lambda-1`,
                composer = composer,
            )
            // Each argument is keyed by name so its value can be compared with the one from the
            // previous composition.
            val params = mapOf(Pair("onClick", onConfirmProfileDeletionButtonClick))
            composer.startReplaceableGroup(-182171574)
            sourceInformation(composer, "CC(RecomposeLogger)P(1)")
            composer.startReplaceableGroup(-492369756)
            sourceInformation(composer, "CC(remember):Composables.kt#9igjgp")
            // Ref(0) is created once at this position and then survives recompositions, holding
            // the running count.
            var rememberedValue = composer.rememberedValue()
            if (rememberedValue == Composer.Empty) {
                rememberedValue = Ref(0)
                composer.updateRememberedValue(rememberedValue)
            }
            composer.endReplaceableGroup()
            val ref = rememberedValue as Ref
            // SideEffect runs after the composition is applied, so a log line below reads the
            // count from earlier compositions: the second composition logs 1.
            SideEffect(ConfirmDeletionRecomposeCounter(ref), composer, 0)
            val reasons = StringBuilder()
            for ((paramName, paramValue) in params.entries) {
                val key = paramName as String
                // One DataDiffHolder is remembered per entry by its position in the loop, so the
                // order of params must stay stable.
                composer.startReplaceableGroup(-492369756)
                sourceInformation(composer, "CC(remember):Composables.kt#9igjgp")
                var rememberedHolder = composer.rememberedValue()
                if (rememberedHolder == Composer.Empty) {
                    rememberedHolder = DataDiffHolder(paramValue)
                    composer.updateRememberedValue(rememberedHolder)
                }
                composer.endReplaceableGroup()
                val diffHolder = rememberedHolder as DataDiffHolder
                diffHolder.setNewValue(paramValue)
                if (diffHolder.isChanged) {
                    val prev = diffHolder.previous
                    val current = diffHolder.current
                    // A null value is logged with hash 0.
                    val prevHashCode = prev?.hashCode() ?: 0
                    val currentHashCode = current?.hashCode() ?: 0
                    reasons.append("\n\t $key changed: prev=[value=$prev, hashcode = $prevHashCode], current=[value=$current, hashcode = $currentHashCode]")
                }
            }
            val isEnabled = RecomposeLoggerConfig.isEnabled
            // Nothing is logged unless some argument changed and the logger is enabled.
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
            // Closes the group opened before the Ref was remembered; the two calls must stay
            // paired.
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
