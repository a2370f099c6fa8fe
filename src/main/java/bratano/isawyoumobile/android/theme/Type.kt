/*
 * Builds the Montserrat family from four bundled font resources, one per weight, and sets it as
 * the default family for every text style in the typography that ISawYouTheme installs.
 */
package bratano.isawyoumobile.android.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import bratano.isawyoumobile.android.R

val Montserrat = FontFamily(
    Font(R.font.montserrat_light, FontWeight.Light),
    Font(R.font.montserrat_regular, FontWeight.Normal),
    Font(R.font.montserrat_medium, FontWeight.Medium),
    Font(R.font.montserrat_semibold, FontWeight.SemiBold)
)

val typography = Typography(defaultFontFamily = Montserrat)
