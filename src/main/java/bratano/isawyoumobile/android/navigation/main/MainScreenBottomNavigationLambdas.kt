/*
 * Supplies the composable slots of the bottom navigation bar: a home icon and bold text labels for
 * the two MainGraph destinations. Each label draws its Text, then rebuilds the same arguments in a
 * map. It checks each argument against a remembered DataDiffHolder and, when RecomposeLoggerConfig
 * allows, logs the changed ones with a recomposition count. Being internal vars, the slots can be
 * replaced by code in this module.
 */
package bratano.isawyoumobile.android.navigation.main

import android.util.Log
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.vk.compose.test.tag.applier.applyTestTag
import com.vk.compose.test.tag.drawer.drawTestTag
import com.vk.recompose.highlighter.HighlighterModifier
import com.vk.recompose.logger.DataDiffHolder
import com.vk.recompose.logger.RecomposeLoggerConfig
import com.vk.recompose.logger.Ref
import bratano.isawyoumobile.android.R

object MainScreenBottomNavigationLambdas {
    /**
     * Decorative icon with no content description, 24dp; modifiers apply in order: test tag, size,
     * HighlighterModifier, then drawTestTag last.
     */
    internal var homeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.home_icon),
            contentDescription = null,
            modifier = Modifier
                .applyTestTag("MainScreenBottomNavigation.kt-MainScreenBottomNavigation(1394)-Icon(2205)")
                .then(Modifier.size(24.dp))
                .then(HighlighterModifier)
                .drawTestTag(),
        )
    }

    /**
     * The map below must repeat exactly the arguments passed to Text, or the logged diff no longer
     * reflects what Text received.
     */
    internal var chatsLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(id = MainGraph.ChatsContainer.label),
            fontWeight = FontWeight.Bold,
        )
        // Logs which arguments changed between recompositions of the Text above
        val arguments = mapOf(
            "text" to stringResource(id = MainGraph.ChatsContainer.label),
            "fontWeight" to FontWeight.Bold,
        )
        val ref = remember { Ref(0) }
        SideEffect { ref.count++ }
        val builder = StringBuilder()
        for ((key, value) in arguments) {
            // remember in a loop is positional, so each entry keeps its own holder across
            // recompositions only while the map keeps the same keys in the same order.
            val holder = remember { DataDiffHolder(value) }
            // The new value is passed in before isChanged, previous and current are read, so the
            // comparison includes this composition's value.
            holder.setNewValue(value)
            if (holder.isChanged) {
                val previous = holder.previous
                val current = holder.current
                // Each changed argument adds one tab-indented line with both values and their hash
                // codes, using 0 for null.
                builder.append(
                    "\n\t $key changed: prev=[value=$previous, hashcode = ${previous?.hashCode() ?: 0}]" +
                        ", current=[value=$current, hashcode = ${current?.hashCode() ?: 0}]",
                )
            }
        }
        val enabled = RecomposeLoggerConfig.isEnabled
        if (builder.isNotEmpty() && enabled) {
            // Needs at least one changed argument and the config flag; ref.count is read before
            // this composition's SideEffect increments it, so the third composition logs 2.
            Log.d(
                "RecomposeLogger",
                "MainScreenBottomNavigation.kt:MainScreenBottomNavigation:Text recomposed ${ref.count} times. Reason for now:",
            )
            Log.d("RecomposeLogger", "$builder\n")
        }
    }

    /**
     * Mirrors chatsLabel for OwnProfileContainer; both emit the same log header, so diff logic
     * changes must be made in both.
     */
    internal var ownProfileLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(id = MainGraph.OwnProfileContainer.label),
            fontWeight = FontWeight.Bold,
        )
        // Logs which arguments changed between recompositions of the Text above
        val arguments = mapOf(
            "text" to stringResource(id = MainGraph.OwnProfileContainer.label),
            "fontWeight" to FontWeight.Bold,
        )
        val ref = remember { Ref(0) }
        SideEffect { ref.count++ }
        val builder = StringBuilder()
        for ((key, value) in arguments) {
            val holder = remember { DataDiffHolder(value) }
            holder.setNewValue(value)
            if (holder.isChanged) {
                val previous = holder.previous
                val current = holder.current
                builder.append(
                    "\n\t $key changed: prev=[value=$previous, hashcode = ${previous?.hashCode() ?: 0}]" +
                        ", current=[value=$current, hashcode = ${current?.hashCode() ?: 0}]",
                )
            }
        }
        val enabled = RecomposeLoggerConfig.isEnabled
        if (builder.isNotEmpty() && enabled) {
            Log.d(
                "RecomposeLogger",
                "MainScreenBottomNavigation.kt:MainScreenBottomNavigation:Text recomposed ${ref.count} times. Reason for now:",
            )
            Log.d("RecomposeLogger", "$builder\n")
        }
    }
}
