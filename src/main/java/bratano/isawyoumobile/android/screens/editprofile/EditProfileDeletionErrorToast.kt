/*
 * Wraps a Context in a one-argument function object that shows an API error's message as a long
 * toast whenever it is invoked.
 */
package bratano.isawyoumobile.android.screens.editprofile

import android.content.Context
import android.widget.Toast
import bratano.isawyoumobile.android.util.ext.errorModelMessage
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel

internal class EditProfileDeletionErrorToast(private val context: Context) : Function1<ApiResponse.ApiError<ErrorResponseModel>, Unit> { override fun invoke(error: ApiResponse.ApiError<ErrorResponseModel>) {

// The text comes from the errorModelMessage extension on the error, not from a string resource.
Toast.makeText(
    context,
    error.errorModelMessage,
    Toast.LENGTH_LONG
).show()

} }
