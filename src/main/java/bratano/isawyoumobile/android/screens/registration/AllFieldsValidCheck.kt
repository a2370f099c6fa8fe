/*
 * Hands the registration UI state and context to allFieldsIsValid and returns its result
 * unchanged.
 */
package bratano.isawyoumobile.android.screens.registration

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.AllFieldsValidCheck(
    context: Context,
    uiState: RegistrationScreenUiState,
) = allFieldsIsValid(uiState, context)
