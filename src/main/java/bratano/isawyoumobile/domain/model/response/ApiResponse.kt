package bratano.isawyoumobile.domain.model.response

sealed class ApiResponse<T, E> {
    /**
     * Success fixes E to Nothing, so one value carries data and never an error.
     */
    data class Success<T>(val data: T) : ApiResponse<T, Nothing>()
    /**
     * Each error subtype passes a fixed name string, so callers can tell kinds apart without a
     * type check.
     */
    sealed class ApiError<E>(val name: String) : ApiResponse<Nothing, E>() {
        data class HttpError<E>(val statusCode: Int, val error: E) : ApiError<E>("HttpError")
        data class SerializationError<E>(val errorMessage: String?) : ApiError<E>("SerializationError")
        data class UnknownError<E>(val errorMessage: String?) : ApiError<E>("UnknownError")
    }
}
