package bratano.isawyoumobile.android.util.components.ui

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows the typed characters (kept without '+') as "+7 (999) 123-45-67"; separators appear only
 * once the character after them is typed, and characters past the eleventh follow unseparated.
 */
class PhoneNumberVisualTransformation : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        val raw = text.text
        val formatted = StringBuilder()
        // positions[i] is where the i-th typed character lands in the formatted text.
        val positions = IntArray(raw.length)
        // Worked example: typing "79991234567" gives "+7 (999) 123-45-67", and typing "7999" gives
        // "+7 (999" with no closing bracket yet. For "7999", positions is [1, 4, 5, 6].
        raw.forEachIndexed { index, char ->
            formatted.append(
                when (index) {
                    0 -> "+"
                    1 -> " ("
                    4 -> ") "
                    7, 9 -> "-"
                    else -> ""
                }
            )
            positions[index] = formatted.length
            formatted.append(char)
        }
        val offsetMapping = object : OffsetMapping {
            // An offset at the end maps to the end of the formatted text. For "7999", offset 4
            // maps to 7, just after the last digit.
            override fun originalToTransformed(offset: Int): Int =
                if (offset < raw.length) positions[offset] else formatted.length

            // Counts the typed characters placed before the offset. For "+7 (999", offsets 2, 3
            // and 4 all map to 1, so a cursor inside a separator goes before the next typed
            // character.
            override fun transformedToOriginal(offset: Int): Int =
                positions.count { it < offset }
        }
        return TransformedText(AnnotatedString(formatted.toString()), offsetMapping)
    }

    // Stateless, so every instance is equal; TextField then does not redo the layout on each
    // recomposition that creates a new instance.
    override fun equals(other: Any?): Boolean = other is PhoneNumberVisualTransformation

    /**
     * All instances are equal, so they must share one hash code; the class hash gives that.
     */
    override fun hashCode(): Int = PhoneNumberVisualTransformation::class.hashCode()
}
