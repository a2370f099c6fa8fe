package bratano.isawyoumobile.android.screens.registration

import android.content.Context
import android.widget.Toast
import bratano.isawyoumobile.android.util.ext.registerErrorModelMessage
import bratano.isawyoumobile.domain.model.register.RegisterErrorResponseModel
import bratano.isawyoumobile.domain.model.response.ApiResponse

/**
 * Returns a handler for failed register calls. Only an HTTP error with a ConflictLogin body is
 * turned into login suggestions; every other error becomes a long toast.
 */
internal fun RegisterErrorHandler(
    context: Context,
    viewModel: RegistrationScreenViewModel,
) = { apiErrorResponse: ApiResponse.ApiError<RegisterErrorResponseModel> ->
    if (apiErrorResponse is ApiResponse.ApiError.HttpError
        && apiErrorResponse.error is RegisterErrorResponseModel.ConflictLogin
    ) {
        // An explicit cast is needed because the smart cast does not carry over to the error
        // property; the server's alternative logins then feed the suggestion list.
        viewModel.onSuggestionsChange(
            (apiErrorResponse.error as RegisterErrorResponseModel.ConflictLogin).conflictLoginErrorModel.variants
        )
    } else {
        Toast.makeText(context, apiErrorResponse.registerErrorModelMessage, Toast.LENGTH_LONG).show()
    }
}
