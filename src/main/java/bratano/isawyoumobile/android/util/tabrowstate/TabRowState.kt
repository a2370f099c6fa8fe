/*
 * Keeps the selected tab index in Compose snapshot state, so reading it triggers recomposition and
 * changing it goes through moveToTabIndex, while the saver keeps only the index across recreation.
 */
package bratano.isawyoumobile.android.util.tabrowstate

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable

class TabRowState(
    initialTabIndex: Int
) {
    companion object {
        /**
         * Only the index is saved; restore builds a fresh state from it.
         */
        val saver = Saver<TabRowState, Int>(
            save = { it.selectedTabIndex },
            restore = { TabRowState(it) }
        )
    }

    private val selectedTabIndexState = mutableIntStateOf(initialTabIndex)

    var selectedTabIndex: Int
        get() = selectedTabIndexState.intValue
        private set(value) { selectedTabIndexState.intValue = value }

    fun moveToTabIndex(tabIndex: Int) {
        selectedTabIndex = tabIndex
    }
}

@Composable
fun rememberTabRowState(selectedTabIndex: Int = 0): TabRowState {
    // The argument seeds only the first creation; a restored index wins afterwards.
    return rememberSaveable(
        saver = TabRowState.saver
    ) {
        TabRowState(selectedTabIndex)
    }
}
