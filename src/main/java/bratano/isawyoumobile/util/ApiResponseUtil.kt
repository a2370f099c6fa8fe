/*
 * Narrows an API error in two steps, HTTP error then registration login conflict, calling the
 * given callback only when the type matches and doing nothing otherwise.
 */
package bratano.isawyoumobile.util

import bratano.isawyoumobile.domain.model.register.RegisterErrorResponseModel
import bratano.isawyoumobile.domain.model.response.ApiResponse

inline fun <T> ApiResponse.ApiError<T>.doIfHttpError(block: (ApiResponse.ApiError.HttpError<T>) -> Unit) {
    if (this is ApiResponse.ApiError.HttpError<T>)
        block(this)
}

fun ApiResponse.ApiError.HttpError<RegisterErrorResponseModel>.doIfConflictLoginModel(action: (RegisterErrorResponseModel.ConflictLogin) -> Unit) {
    if ( error is RegisterErrorResponseModel.ConflictLogin) {
        action(error)
    }
}
