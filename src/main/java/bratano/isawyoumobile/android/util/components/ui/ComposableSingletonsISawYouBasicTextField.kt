package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.runtime.Composable

/**
 * Lambda-related static variables for current file
 *
 * Summary of static values for ISawYouBasicTextField:
 * - Lambda #1 (lambda_1): Function3<Function2<Composer, Int, Unit>, Composer, Int, Unit>
 */
internal object ComposableSingletonsISawYouBasicTextFieldKt {

  // Start of group: Lambda-related static variables

  // Start of group: Function3<Function2<Composer, Int, Unit>, Composer, Int, Unit>
  internal val lambda_1: @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
    innerTextField()
  }
  // End of group: Function3<Function2<Composer, Int, Unit>, Composer, Int, Unit>

  // End of group: Lambda-related static variables
}
