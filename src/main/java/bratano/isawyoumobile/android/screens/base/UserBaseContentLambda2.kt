package bratano.isawyoumobile.android.screens.base

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Empty box-scoped slot, passed as topContent below, so no top content is shown.
 */
@Suppress("FunctionName")
internal val UserBaseContentLambda2: @Composable BoxScope.() -> Unit = {  }
