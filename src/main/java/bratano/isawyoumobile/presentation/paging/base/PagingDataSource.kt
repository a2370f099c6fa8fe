/*
 * Base for page fetchers: turns one LoadData into a MultiplatformResult, whose success Pager
 * checks.
 */
package bratano.isawyoumobile.presentation.paging.base

import bratano.isawyoumobile.util.MultiplatformResult

abstract class PagingDataSource<Model : Any, KeyData, LoadArguments> {
    abstract suspend fun getPagedData(loadData: LoadData<KeyData, LoadArguments>): MultiplatformResult<out Model>
}
