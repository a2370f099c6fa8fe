/*
 * Makes a lazy grid item span two columns, whatever scope is passed in.
 */
package bratano.isawyoumobile.android.screens.met

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ResultsSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope) = GridItemSpan(2)
}
