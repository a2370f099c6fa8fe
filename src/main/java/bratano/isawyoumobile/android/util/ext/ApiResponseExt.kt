/*
 * Maps API error results to user-facing message strings. Only HTTP errors carry a model to read.
 * Every other ApiError gets the same generic fallback text.
 */
package bratano.isawyoumobile.android.util.ext

import bratano.isawyoumobile.domain.model.register.RegisterErrorResponseModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel

val ApiResponse.ApiError<ErrorResponseModel>.errorModelMessage: String
    get() = if (this is ApiResponse.ApiError.HttpError) error.formattedMessage else "Something went wrong"

/**
 * A login conflict gets a fixed message; other register errors reuse the formattedMessage of their
 * wrapped model.
 */
val ApiResponse.ApiError<RegisterErrorResponseModel>.registerErrorModelMessage: String
    get() = if (this is ApiResponse.ApiError.HttpError)
        /**
         * The when covers both subtypes, so no else branch is needed.
         */
        when (error) {
            is RegisterErrorResponseModel.ErrorResponse ->
                error.errorResponseModel.formattedMessage
            is RegisterErrorResponseModel.ConflictLogin -> "This login is already taken"
        }
    else
        "Something went wrong"
