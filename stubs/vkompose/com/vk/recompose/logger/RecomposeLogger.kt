// Stand-in for VK's vkompose recompose-logger runtime, which Maven Central does not serve: only the
// members this app calls, written from those calls. It counts recompositions and logs the
// arguments that changed while RecomposeLoggerConfig.isEnabled is on.
package com.vk.recompose.logger

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember

object RecomposeLoggerConfig {
    var isEnabled: Boolean = false
}

/** A counter kept across recompositions. */
class Ref(var count: Int)

/** Holds the previous and the current value of one argument. */
class DataDiffHolder<T>(initial: T) {
    var previous: T = initial
        private set
    var current: T = initial
        private set
    val isChanged: Boolean get() = previous != current

    fun setNewValue(value: T) {
        previous = current
        current = value
    }
}

@Composable
fun RecomposeLogger(name: String, arguments: Map<String, Any?>) {
    val ref = remember { Ref(0) }
    val holders = remember { mutableMapOf<String, DataDiffHolder<Any?>>() }
    SideEffect { ref.count++ }
    val changed = arguments.mapNotNull { (key, value) ->
        val holder = holders.getOrPut(key) { DataDiffHolder(value) }
        holder.setNewValue(value)
        if (holder.isChanged) "\n\t $key changed: prev=[${holder.previous}], current=[${holder.current}]" else null
    }
    if (changed.isNotEmpty() && RecomposeLoggerConfig.isEnabled) {
        Log.d("RecomposeLogger", "$name recomposed ${ref.count} times. Reason for now:" + changed.joinToString(""))
    }
}
