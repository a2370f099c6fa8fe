/*
 * Wraps the outcome of an API call as either Success with data or one of three error kinds, each
 * tagged with a fixed name. The extension functions act as chained handlers. Each one runs its
 * block only for the matching variant and returns the same response, so calls like onSuccess then
 * onError can follow each other. The async forms switch to a given context, Main by default,
 * before running the block.
 */
package bratano.isawyoumobile.domain.model.response

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Covariance lets Success, typed with Nothing for E, stand as ApiResponse<T, E> for any E.
 */
sealed class ApiResponse<out T, out E> {
    data class Success<T>(val data: T) : ApiResponse<T, Nothing>()
    sealed class ApiError<out E>(val name: String) : ApiResponse<Nothing, E>() {
        data class HttpError<E>(val statusCode: Int, val error: E) : ApiError<E>("HttpError")
        data class SerializationError<E>(val errorMessage: String?) : ApiError<E>("SerializationError")
        data class UnknownError<E>(val errorMessage: String?) : ApiError<E>("UnknownError")
    }
}

suspend fun <T, E> ApiResponse<T, E>.onSuccessAsync(
    context: CoroutineContext = Dispatchers.Main,
    block: suspend (T) -> Unit
): ApiResponse<T, E> {
    // withContext suspends the caller until the block ends, so the next chained handler runs after
    // it.
    if (this is ApiResponse.Success) withContext(context) { block(data) }
    return this
}

suspend fun <T, E> ApiResponse<T, E>.onErrorAsync(
    context: CoroutineContext = Dispatchers.Main,
    block: suspend (ApiResponse.ApiError<E>) -> Unit
): ApiResponse<T, E> {
    // Inside the withContext lambda the receiver is a CoroutineScope, so the response is named
    // explicitly.
    if (this is ApiResponse.ApiError) withContext(context) { block(this@onErrorAsync) }
    return this
}

fun <T, E> ApiResponse<T, E>.onSuccess(block: (T) -> Unit): ApiResponse<T, E> {
    if (this is ApiResponse.Success) block(data)
    return this
}

fun <T, E> ApiResponse<T, E>.onError(block: (ApiResponse.ApiError<E>) -> Unit): ApiResponse<T, E> {
    if (this is ApiResponse.ApiError) block(this)
    return this
}

fun <T, E> ApiResponse<T, E>.printErrorMessage(): ApiResponse<T, E> {
    // The general ApiError branch comes last, so it only catches HttpError, printing its name
    // alone.
    when (this) {
        is ApiResponse.ApiError.UnknownError -> println("${this.name}:\n${this.errorMessage}")
        is ApiResponse.ApiError.SerializationError -> println("${this.name}:\n${this.errorMessage}")
        is ApiResponse.ApiError -> println(this.name)
        else -> {}
    }
    return this
}
