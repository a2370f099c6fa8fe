/*
 * Fills a lazy list with the registration suggestions: each one becomes a bold green clickable
 * text that reports its string to onSuggestionClick, with a separate comma text after every
 * suggestion but the last.
 */
package bratano.isawyoumobile.android.screens.registration

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.vk.compose.test.tag.applier.applyTestTag
import com.vk.compose.test.tag.drawer.drawTestTag
import com.vk.recompose.highlighter.HighlighterModifier
import bratano.isawyoumobile.android.theme.LimeadeGreen

internal class SuggestionRowContent(
    val uiState: RegistrationScreenUiState,
    val onSuggestionClick: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Emits one lazy item per suggestion, indexed by position; an empty list emits nothing.
        scope.items(uiState.suggestions.size) {
            val item = uiState.suggestions[it]
            Text(
                modifier = Modifier
                    .applyTestTag("RegistrationScreen.kt-RegistrationScreen(3675)-Text(14481)")
                    .clickable {
                        // Uses the string captured for this row, so the click reports the tapped
                        // suggestion.
                        onSuggestionClick.invoke(item)
                    }
                    .then(HighlighterModifier)
                    .drawTestTag(),
                text = item,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                color = LimeadeGreen
            )
            // With three suggestions, items 0 and 1 get a trailing comma, and item 2 (the
            // lastIndex) does not.
            if (uiState.suggestions.lastIndex != it) {
                Text(
                    text = ", ",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = LimeadeGreen
                )
            }
        }
    }
}
