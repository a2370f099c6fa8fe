package bratano.isawyoumobile.android.util.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

object FormatUtil {

    /**
     * "Name, 25" with the name in semi-bold; callers that need plain text read .text.
     */
    fun createTitleNameWithAge(name: String, age: Int): AnnotatedString = buildAnnotatedString {
        withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
            append(name)
        }
        // The age sits outside the styled span, so only the name is semi-bold; the age is printed
        // as given, including 0 or negatives.
        append(", $age")
    }
}
