/*
 * Describes one page request: its nullable key, its parameters, and how to derive the neighbouring
 * request.
 */
package bratano.isawyoumobile.presentation.paging.base

interface LoadData<KeyData, LoadParameters> {
    val keyData: KeyData?

    fun nextKey(newParameters: LoadParameters): LoadData<KeyData, LoadParameters>
    fun previousKey(newParameters: LoadParameters): LoadData<KeyData, LoadParameters>
    val parameters: LoadParameters
}
