/*
 * Makes the search bar item span two columns of a lazy grid, ignoring the scope.
 */
package bratano.isawyoumobile.android.screens.met

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class SearchBarSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope) = GridItemSpan(2)
}
