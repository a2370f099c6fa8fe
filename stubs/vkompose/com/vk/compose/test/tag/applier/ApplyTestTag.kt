// Stand-in for VK's vkompose test-tag applier runtime, which Maven Central does not serve: it sets
// the given test tag on the element, as the applier's generated calls expect.
package com.vk.compose.test.tag.applier

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

fun Modifier.applyTestTag(tag: String): Modifier = testTag(tag)
