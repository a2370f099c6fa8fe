/*
 * Builds the callback for failed registration requests. A login conflict sends the server's
 * alternative logins to the view model as suggestions, and any other error is shown as a long
 * toast.
 */
package bratano.isawyoumobile.android.screens.registration

import android.content.Context
import android.widget.Toast
import bratano.isawyoumobile.android.util.ext.registerErrorModelMessage
import bratano.isawyoumobile.domain.model.register.RegisterErrorResponseModel
import bratano.isawyoumobile.domain.model.response.ApiResponse

internal fun RegisterErrorHandler(
    context: Context,
    viewModel: RegistrationScreenViewModel,
) = { apiErrorResponse: ApiResponse.ApiError<RegisterErrorResponseModel> ->
    if (apiErrorResponse is ApiResponse.ApiError.HttpError
        && apiErrorResponse.error is RegisterErrorResponseModel.ConflictLogin
    ) {
        // The server's alternative logins feed the suggestion list.
        viewModel.onSuggestionsChange(
            apiErrorResponse.error.conflictLoginErrorModel.variants
        )
    } else {
        // Non-conflict HTTP errors and non-HTTP errors both end here, and
        // registerErrorModelMessage supplies the text.
        Toast.makeText(context, apiErrorResponse.registerErrorModelMessage, Toast.LENGTH_LONG).show()
    }
}
