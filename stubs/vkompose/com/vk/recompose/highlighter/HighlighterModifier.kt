// Stand-in for VK's vkompose recompose-highlighter runtime, which Maven Central does not serve.
// The highlighter only flashes a border on recomposition while debugging; here it draws nothing.
package com.vk.recompose.highlighter

import androidx.compose.ui.Modifier

val HighlighterModifier: Modifier = Modifier
