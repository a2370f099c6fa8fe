package bratano.isawyoumobile.android.screens.base

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Empty box-scoped slot, passed as imageCardContent below, so no image card content is shown.
 */
internal val emptyImageCardContent: @Composable BoxScope.() -> Unit = {  }
