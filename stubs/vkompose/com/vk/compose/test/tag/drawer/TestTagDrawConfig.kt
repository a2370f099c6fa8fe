// Stand-in for the parts of VK's vkompose test-tag drawer runtime that the vendored
// TestTagDrawModifier.kt uses and this tree lacks: its switch, and a copy of the popup position
// rule it borrows from compose-material (internal there), written from its use: below the anchor,
// shifted by the offset and kept inside the window.
package com.vk.compose.test.tag.drawer

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

object TestTagDrawConfig {
    var enabled: Boolean = false

    fun isEnabled(): Boolean = enabled
}

internal class DropdownMenuPositionProvider(
    private val contentOffset: DpOffset,
    private val density: Density
) : PopupPositionProvider {
    /**
     * Ignores layoutDirection and never flips above the anchor, unlike compose-material's
     * provider, which does both.
     */
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        val dx = with(density) { contentOffset.x.roundToPx() }
        val dy = with(density) { contentOffset.y.roundToPx() }
        val x = anchorBounds.left + dx
        val y = anchorBounds.bottom + dy
        return IntOffset(
            x.coerceIn(0, maxOf(0, windowSize.width - popupContentSize.width)),
            y.coerceIn(0, maxOf(0, windowSize.height - popupContentSize.height))
        )
    }
}
