package bratano.isawyoumobile.android.screens.base.addeditprofile

import androidx.compose.ui.graphics.Color

data class ChipData(
    val text: String,
    val backgroundColor: Color,
) {
    // Chips are identified by their text only; the background color is ignored
    override fun equals(other: Any?): Boolean {
        if (other !is ChipData) return false
        return other.text == text
    }

    /**
     * The hash uses text only, matching equals, so chips differing only by color count as
     * duplicates in sets.
     */
    override fun hashCode(): Int = text.hashCode()
}
