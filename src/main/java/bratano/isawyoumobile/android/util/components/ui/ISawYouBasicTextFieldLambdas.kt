/*
 * Holds the default decoration box, which draws the inner text field with nothing around it.
 */
package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.runtime.Composable

internal object ISawYouBasicTextFieldLambdas {

  internal val plainDecorationBox: @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
    innerTextField()
  }
}
