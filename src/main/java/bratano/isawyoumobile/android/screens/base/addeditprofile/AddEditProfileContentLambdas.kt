/*
 * Supplies the add/edit profile screen with ready-made composable lambdas: placeholders that show
 * a string resource in bold DustyGray, and close icons. Each close icon also calls
 * LogIconRecompositions, which keeps a remembered counter and one diff holder per argument across
 * compositions. When RecomposeLoggerConfig.isEnabled is set, it writes the changed arguments to
 * logcat under the "RecomposeLogger" tag. Because the lambdas are top-level vals, each is created
 * once and the same instance is passed on every composition.
 */
package bratano.isawyoumobile.android.screens.base.addeditprofile

import android.util.Log
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.vk.recompose.logger.DataDiffHolder
import com.vk.recompose.logger.RecomposeLoggerConfig
import com.vk.recompose.logger.Ref
import bratano.isawyoumobile.android.R
import bratano.isawyoumobile.android.theme.DustyGray

/**
 * Counts recompositions of the close icon and logs which of its arguments changed.
 */
@Composable
private fun LogIconRecompositions(arguments: Map<String, Any?>) {
    // Remembered so the counter survives recompositions at this call site; it is read during
    // composition but only increased after a composition commits.
    val ref = remember { Ref(0) }
    // SideEffect runs only after a successful composition, so the count read below lags by one:
    // during the second composition the log reports 1 time.
    SideEffect { ref.count = ref.count + 1 }
    val builder = StringBuilder()
    for ((key, value) in arguments) {
        // Each remember is matched by call order, so the map must keep the same keys in the same
        // order between compositions, or holders would be paired with the wrong arguments.
        val holder = remember { DataDiffHolder(value) }
        holder.setNewValue(value)
        if (holder.isChanged) {
            val previous = holder.previous
            val current = holder.current
            // A null value, such as contentDescription here, is logged with hashcode 0.
            val previousHash = previous?.hashCode() ?: 0
            val currentHash = current?.hashCode() ?: 0
            builder.append(
                "\n\t " + key + " changed: prev=[value=" + previous + ", hashcode = " + previousHash +
                    "], current=[value=" + current + ", hashcode = " + currentHash + "]"
            )
        }
    }
    val enabled = RecomposeLoggerConfig.isEnabled
    // The diff text is built even when logging is off, and nothing is written unless at least one
    // argument changed.
    if (builder.isNotEmpty() && enabled) {
        Log.d(
            "RecomposeLogger",
            "AddEditProfileContent.kt:AddEditProfileContent:Icon recomposed " + ref.count + " times. Reason for now:"
        )
        Log.d("RecomposeLogger", "$builder\n")
    }
}

internal val enterPhoneNumberPlaceholder: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.enter_phone_number),
        color = DustyGray,
        fontWeight = FontWeight.Bold,
    )
}

internal val yourNamePlaceholder: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.your_name),
        color = DustyGray,
        fontWeight = FontWeight.Bold,
    )
}

internal val cityPlaceholder: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.city),
        color = DustyGray,
        fontWeight = FontWeight.Bold,
    )
}

internal val birthdayPlaceholder: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.birthday),
        color = DustyGray,
        fontWeight = FontWeight.Bold,
    )
}

internal val smmPlaceholder: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.smm),
        color = DustyGray,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * The map repeats the values given to Icon, so any logged change describes this icon's own
 * arguments.
 */
internal val fieldOfActivityCloseIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Close, contentDescription = null)
    LogIconRecompositions(mapOf("imageVector" to Icons.Filled.Close, "contentDescription" to null))
}

internal val promotionPlaceholder: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.promotion),
        color = DustyGray,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * This has the same content as fieldOfActivityCloseIcon; each lambda keeps its own remembered count because it is
 * composed at a different place.
 */
internal val lookingForCloseIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Close, contentDescription = null)
    LogIconRecompositions(mapOf("imageVector" to Icons.Filled.Close, "contentDescription" to null))
}

internal val aboutPlaceholder: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.about),
        color = DustyGray,
        fontWeight = FontWeight.Bold,
    )
}
