package bratano.isawyoumobile.android.screens.base

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Empty box-scoped slot; it draws nothing, so the caller's box is left without extra content.
 */
@Suppress("FunctionName")
internal val UserBaseContentLambda1: @Composable BoxScope.() -> Unit = {  }
