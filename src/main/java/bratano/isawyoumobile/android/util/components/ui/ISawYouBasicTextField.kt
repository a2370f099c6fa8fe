/*
 * Wraps Compose's BasicTextField so callers pass only the options they change, while the text
 * style and cursor colour come from the current theme.
 */
package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle

/**
 * BasicTextField with the theme's text style merged under [textStyle] and a primary-coloured
 * cursor; without a [decorationBox] only the bare text field is drawn.
 */
@Composable
fun ISawYouBasicTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    textStyle: TextStyle = TextStyle.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    decorationBox: @Composable (innerTextField: @Composable () -> Unit) -> Unit =
        ISawYouBasicTextFieldLambdas.plainDecorationBox,
) {
    // merge lets any field set in textStyle override the LocalTextStyle value and keeps the rest,
    // so TextStyle.Default leaves the theme style unchanged. The default decorationBox is the
    // shared lambda from ISawYouBasicTextFieldLambdas, so each call gets the same instance.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        textStyle = LocalTextStyle.current.merge(textStyle),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        cursorBrush = SolidColor(MaterialTheme.colors.primary),
        decorationBox = decorationBox,
    )
}
