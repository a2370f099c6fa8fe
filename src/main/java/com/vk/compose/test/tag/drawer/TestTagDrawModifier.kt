/*
 * Adds a debug aid that, when TestTagDrawConfig.isEnabled() returns true, finds the test tag
 * already set earlier in the modifier chain and lets a long press reveal it. The composed factory
 * reads the tag through extractSemanticsModifier and keeps one Compose state flag for the overlay.
 * Three places share that flag: the pointer handler sets it after a one-second hold, the draw
 * modifier outlines the element while it is set, and a Popup shows the tag text until its dismiss
 * request clears it. With the config disabled or no tag found, the factory returns a plain
 * Modifier and adds nothing.
 */
package com.vk.compose.test.tag.drawer

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.platform.isDebugInspectorInfoEnabled
import androidx.compose.ui.semantics.SemanticsModifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import kotlin.random.Random

/**
 * The tag is read from this@drawTestTag, so only tags applied before this call in the chain are
 * found. composed gives each call site its own remembered state and outline colour.
 */
public fun Modifier.drawTestTag(): Modifier = composed(
    inspectorInfo = if (isDebugInspectorInfoEnabled) {
        { name = "testTagDrawer" }
    } else {
        NoInspectorInfo
    },
    factory = {
        if (!TestTagDrawConfig.isEnabled()) return@composed Modifier

        val testTag = this@drawTestTag.extractSemanticsModifier()?.semanticsConfiguration?.getOrNull(
            SemanticsProperties.TestTag,
        )
        if (testTag == null) return@composed Modifier

        val testTagAnnotatedString = remember(testTag) {
            // Rebuilt only when the tag string changes; it renders as a red label followed by the
            // tag in green.
            buildAnnotatedString {
                withStyle(SpanStyle(color = Color.Red)) {
                    append("testTag:")
                }
                withStyle(SpanStyle(color = Color.Green)) {
                    append(testTag)
                }
            }
        }
        val strokeColor = remember { Color(Random.nextInt()) }
        var isOverlayShown by remember { mutableStateOf(false) }
        val density = LocalDensity.current
        val strokeWidth = 4.dp
        val strokeWidthInPixels = with(density) {
            // Converted here so the draw lambda strokes the same 4.dp width that the popup border
            // uses.
            strokeWidth.toPx()
        }
        val positionProvider = remember(density) {
            // Remembered per density, so the Popup keeps one provider instance until the density
            // changes.
            DropdownMenuPositionProvider(DpOffset.Zero, density)
        }

        if (isOverlayShown) {
            // Composed only while the flag is set. Dismissing the popup clears the flag, which
            // also removes the outline drawn below.
            Popup(
                popupPositionProvider = positionProvider,
                onDismissRequest = {
                    isOverlayShown = false
                },
            ) {
                BasicText(
                    text = testTagAnnotatedString,
                    modifier = Modifier
                        .background(Color.Black)
                        .border(strokeWidth, strokeColor)
                )
            }
        }

        Modifier
            .pointerInput(Unit) {
                // A press held for at least a second toggles the overlay
                awaitEachGesture {
                    // Presses that arrive while the overlay is shown end the gesture here, so this
                    // handler can only turn the overlay on.
                    awaitFirstDown()
                    if (isOverlayShown) return@awaitEachGesture

                    try {
                        // If the pointer lifts or the gesture is cancelled within 1000 ms, the
                        // press counts as a normal tap and the gesture ends unchanged. Only the
                        // timeout exception reaches the catch.
                        withTimeout(1000L) {
                            waitForUpOrCancellation()
                        }
                        return@awaitEachGesture
                    } catch (e: PointerEventTimeoutCancellationException) {
                        // Reached only after a one-second hold. The flag is false here because of
                        // the earlier check, so this sets it to true.
                        isOverlayShown = !isOverlayShown
                    }

                    // Consume the rest of the gesture until all pointers are released
                    var allPointersReleased: Boolean
                    // Every change is consumed until no pointer is pressed, so handlers that
                    // respect consumption, such as clicks, ignore the rest of the held press.
                    do {
                        val event = awaitPointerEvent()
                        event.changes.forEach { it.consume() }
                        allPointersReleased = event.changes.none { it.pressed }
                    } while (!allPointersReleased)
                }
            }
            .drawWithCache {
                onDrawWithContent {
                    // The outline is drawn after the content so it sits on top. A drawRect with no
                    // size covers the element's full bounds, with the stroke centred on its edge.
                    drawContent()
                    if (isOverlayShown) {
                        drawRect(
                            color = strokeColor,
                            style = Stroke(width = strokeWidthInPixels),
                        )
                    }
                }
            }
    },
)

// Returns the last semantics modifier in the chain that carries a non-empty test tag
private fun Modifier.extractSemanticsModifier() = foldIn<SemanticsModifier?>(
    null,
    object : (SemanticsModifier?, Modifier.Element) -> SemanticsModifier? {
        // foldIn visits elements from outermost to innermost, so each later match replaces acc and
        // the innermost tagged element wins. Elements without a tag, or with an empty one, keep
        // the previous result, and with no match at all the null seed is returned.
        override fun invoke(acc: SemanticsModifier?, element: Modifier.Element): SemanticsModifier? {
            val modifier = element as? SemanticsModifier
            val testTag = modifier?.semanticsConfiguration?.getOrNull(SemanticsProperties.TestTag)
            return if (modifier != null && !testTag.isNullOrEmpty()) {
                modifier
            } else {
                acc
            }
        }
    },
)
