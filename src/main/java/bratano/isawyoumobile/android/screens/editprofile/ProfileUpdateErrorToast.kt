/*
 * Wraps a Context in a one-argument function object that shows an API error's message as a long
 * toast when invoked.
 */
package bratano.isawyoumobile.android.screens.editprofile

import android.content.Context
import android.widget.Toast
import bratano.isawyoumobile.android.util.ext.errorModelMessage
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel

internal class ProfileUpdateErrorToast(private val context: Context) : Function1<ApiResponse.ApiError<ErrorResponseModel>, Unit> { override fun invoke(apiError: ApiResponse.ApiError<ErrorResponseModel>) {

// The message comes from the errorModelMessage extension on the error rather than from a fixed
// string resource.
Toast.makeText(
    context,
    apiError.errorModelMessage,
    Toast.LENGTH_LONG
).show()

} }
