/*
 * Provides three fixed composable text lambdas, each drawing a localized string and then logging
 * why it recomposed. In each lambda, a remembered Ref counts applied compositions through
 * SideEffect, and a remembered DataDiffHolder receives the string on every composition. Changed
 * arguments become log lines, which are written only when at least one exists and
 * RecomposeLoggerConfig is enabled.
 */
package bratano.isawyoumobile.android.screens.main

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

/**
 * Static composable texts used by the main container screen. Each one logs its recompositions
 * together with the arguments that changed since the previous composition.
 */
object MainContainerScreenLambdas {

  /**
   * As a val in an object, this gives every caller the same lambda instance.
   */
  internal val okButtonText: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(R.string.ok))
 val ref = remember { Ref(0) }
 SideEffect{ ref.count++ }
  val diffLists = mapOf<String, Any?>(
    "text" to stringResource(R.string.ok)
 ).mapNotNull { (prefix, value) ->
   val updated = remember {
       // Remembered, so every later composition feeds the same holder instead of a fresh one.
       DataDiffHolder(value)
   }
   updated.setNewValue(value)
   val prev = updated.previous
   val current = updated.current
   // A null value is printed with hashcode 0 instead of calling hashCode on it.
   if (updated.isChanged) {
       "\n\t $prefix changed: prev=[value=$prev, hashcode = ${prev?.hashCode() ?: 0}], current=[value=$current, hashcode = ${current?.hashCode() ?: 0}]"
   } else {
       // Unchanged arguments are dropped by mapNotNull, so an unchanged string leaves the list
       // empty and nothing is logged.
       null
   }
 }
 if (diffLists.isNotEmpty() && RecomposeLoggerConfig.isEnabled) {
     // This runs before the current composition's SideEffect, so the third composition reports 2.
     Log.d("RecomposeLogger", "MainContainerScreen.kt:MainContainerScreen:Text recomposed ${ref.count} times. Reason for now:")
     // Each diff line starts with a newline and tab, so the empty separator still puts every
     // argument on its own indented line.
     Log.d("RecomposeLogger", diffLists.joinToString(separator = "") + "\n")
 }
  }

  /**
   * Same logging pattern as okButtonText, without a row receiver.
   */
  internal val veryImportantWarningText: @Composable () -> Unit = {
      Text(text = stringResource(R.string.very_important_warning))
 val ref = remember { Ref(0) }
 SideEffect{ ref.count++ }
  val diffLists = mapOf<String, Any?>(
    "text" to stringResource(R.string.very_important_warning)
 ).mapNotNull { (prefix, value) ->
   val updated = remember {
       DataDiffHolder(value)
   }
   // Each lambda keeps its own holder and counter, because remember is tied to its position in
   // that lambda.
   updated.setNewValue(value)
   val prev = updated.previous
   val current = updated.current
   if (updated.isChanged) {
       "\n\t $prefix changed: prev=[value=$prev, hashcode = ${prev?.hashCode() ?: 0}], current=[value=$current, hashcode = ${current?.hashCode() ?: 0}]"
   } else {
       null
   }
 }
 if (diffLists.isNotEmpty() && RecomposeLoggerConfig.isEnabled) {
     Log.d("RecomposeLogger", "MainContainerScreen.kt:MainContainerScreen:Text recomposed ${ref.count} times. Reason for now:")
     Log.d("RecomposeLogger", diffLists.joinToString(separator = "") + "\n")
 }
  }

  /**
   * Same logging pattern as okButtonText, for the coarse location prompt.
   */
  internal val grantCoarseLocationText: @Composable () -> Unit = {
      Text(text = stringResource(R.string.please_grant_coarse_location))
 val ref = remember { Ref(0) }
 SideEffect{ ref.count++ }
  val diffLists = mapOf<String, Any?>(
    "text" to stringResource(R.string.please_grant_coarse_location)
 ).mapNotNull { (prefix, value) ->
   val updated = remember {
       DataDiffHolder(value)
   }
   updated.setNewValue(value)
   val prev = updated.previous
   val current = updated.current
   if (updated.isChanged) {
       "\n\t $prefix changed: prev=[value=$prev, hashcode = ${prev?.hashCode() ?: 0}], current=[value=$current, hashcode = ${current?.hashCode() ?: 0}]"
   } else {
       null
   }
 }
 if (diffLists.isNotEmpty() && RecomposeLoggerConfig.isEnabled) {
     // This uses the same message as the other two lambdas, so only the diff line shows which
     // string recomposed.
     Log.d("RecomposeLogger", "MainContainerScreen.kt:MainContainerScreen:Text recomposed ${ref.count} times. Reason for now:")
     Log.d("RecomposeLogger", diffLists.joinToString(separator = "") + "\n")
 }
  }
}
