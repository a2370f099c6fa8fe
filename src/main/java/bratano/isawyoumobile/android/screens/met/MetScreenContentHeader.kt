/*
 * Draws the met screen's single-line search field, which shows the query held in the given UI
 * state. Each edit goes to onQueryChange, and the caller must write it back into uiState.query for
 * the text to change. Two paths start a search, the keyboard's search action and the trailing
 * search icon, and both run the same steps in the same order: clear focus first, then call
 * onRefreshButtonClick. The field has a shadow, a rounded surface background and a fixed 38dp
 * height.
 */
package bratano.isawyoumobile.android.screens.met

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vk.compose.test.tag.drawer.drawTestTag
import com.vk.recompose.highlighter.HighlighterModifier
import bratano.isawyoumobile.android.util.components.ui.ISawYouBasicTextField

/**
 * The focus manager comes from the caller, so both search paths can move focus away from the field
 * before the refresh runs.
 */
@Composable
fun MetScreenContentHeader(
    uiState: MetScreenUiState,
    onQueryChange: (String) -> Unit,
    focusManager: FocusManager,
    onRefreshButtonClick: () -> Unit,
) {
        // corner radius in percent of the shape size
        val searchBarCorners = 100
        // The shadow and the background use the same rounded shape, so the shadow follows the
        // rounded outline. The decoration box gets the same query, enabled flag and single-line
        // flag as the field, so its placeholder and icon match the field. Its zero top and bottom
        // padding keeps the text inside the 38dp height.
        ISawYouBasicTextField(
            value = uiState.query,
            onValueChange = {
                onQueryChange(it)
            },
            modifier = Modifier
                .shadow(
                    elevation = 7.dp,
                    shape = RoundedCornerShape(searchBarCorners),
                    ambientColor = Color.Black.copy(0.5f),
                    spotColor = Color.Black.copy(0.5f)
                )
                .background(
                    color = MaterialTheme.colors.surface,
                    shape = RoundedCornerShape(searchBarCorners),
                )
                .height(38.dp)
                .then(HighlighterModifier)
                .drawTestTag(),
            enabled = true,
            textStyle = TextStyle(fontSize = 16.sp),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Search
            ),
            keyboardActions = KeyboardActions(
                onSearch = {
                    focusManager.clearFocus()
                    onRefreshButtonClick()
                }
            ),
            singleLine = true,
            maxLines = 1,
            decorationBox = { coreTextField ->
                TextFieldDefaults.TextFieldDecorationBox(
                    value = uiState.query,
                    innerTextField = coreTextField,
                    enabled = true,
                    singleLine = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = remember { MutableInteractionSource() },
                    placeholder = MetScreenLambdas.searchPlaceholder,
                    trailingIcon = {
                        IconButton(
                            onClick = {
                                focusManager.clearFocus()
                                onRefreshButtonClick()
                            }
                        ) {
                            // The description is null, so accessibility services get no label for
                            // this search button.
                            Icon(
                                imageVector = Icons.Default.Search,
                                contentDescription = null,
                            )
                        }
                    },
                    contentPadding = TextFieldDefaults.textFieldWithoutLabelPadding(top = 0.dp, bottom = 0.dp)
                )
            }
        )
}
