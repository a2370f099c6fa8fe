/*
 * Defines the app's fixed palette as opaque Compose colours. The theme takes its primary colour
 * from AtlantisGreen, and the chip colour list draws on four of the lighter shades.
 */
package bratano.isawyoumobile.android.theme

import androidx.compose.ui.graphics.Color

/**
 * Each literal is ARGB, so the leading FF gives full opacity.
 */
val AppleGreen = Color(0xFF55CB36)
val LimeadeGreen = Color(0xFF529900)
val AtlantisGreen = Color(0xFF7EBE2A)
val CaperGreen = Color(0xFFD1ECAD)
val SupernovaYellow = Color(0xFFFFCB00)
val SalomieYellow = Color(0xFFFFE88C)
val BananaManiaYellow = Color(0xFFFCEDB7)
val PomegranateRed = Color(0xFFF42323)
val OldLaceRed = Color(0xFFFCECE1)
val TundoraGray = Color(0xFF444444)
val ScorpionGray = Color(0xFF5F5F5F)
val DoveGray = Color(0xFF626262)
val GrayGray = Color(0xFF828282)
val DustyGray = Color(0xFF9B9B9B)
val GreenWhiteGray = Color(0xFFEEF2EB)
val MineShaftBlack = Color(0xFF202020)
val Silver = Color(0xFFC0C0C0)
