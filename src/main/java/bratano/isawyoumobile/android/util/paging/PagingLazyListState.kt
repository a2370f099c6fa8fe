/*
 * Creates a LazyListState that survives saved-state restore, and calls onLoadNewPage once the last
 * visible item comes within lastItemIndexOffset of the end, calling it again if the item count
 * changes while the end is still reached.
 */
package bratano.isawyoumobile.android.util.paging

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.structuralEqualityPolicy

@Composable
fun rememberPagingLazyListState(
    key: Any? = null,
    lastItemIndexOffset: Int = 0,
    onLoadNewPage: () -> Unit
): LazyListState {
    require(lastItemIndexOffset >= 0) { "lastItemIndexOffset must be a positive value" }
    val state = rememberSaveable(key, saver = LazyListState.Saver) { LazyListState() }

    val totalItemsCount by remember(state) {
        derivedStateOf(structuralEqualityPolicy()) {
            state.layoutInfo.totalItemsCount
        }
    }

    val lastItemShown by remember(state) {
        derivedStateOf {
            val maxIndex = state.layoutInfo.totalItemsCount - 1
            // With no visible items the end is treated as reached
            val currentShownIndex = state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: Int.MAX_VALUE

            // Example: 20 items with offset 3 gives threshold 16, so seeing index 16 or higher
            // triggers a load.
            currentShownIndex >= maxIndex - lastItemIndexOffset
        }
    }

    // Keying on totalItemsCount means a page that still leaves the end visible triggers another
    // load, while a stable count does not repeat the call.
    LaunchedEffect(key1 = lastItemShown, key2 = totalItemsCount, state) {
        if (lastItemShown) {
            onLoadNewPage()
        }
    }

    return state
}
