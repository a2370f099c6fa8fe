package bratano.isawyoumobile.util

import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.SerializationException
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.util.jsons.defaultJson

/**
 * Blank bodies become Unit, so T or E must be Unit when a body may be empty, or the cast fails.
 */
suspend inline fun <reified T : Any, reified E : Any> HttpClient.safeRequest(
    onDecodeSuccess: (HttpResponse, String) -> T = { _, content ->
        if (content.isBlank()) Unit as T else defaultJson.decodeFromString<T>(content)
    },
    onDecodeError: (HttpResponse, String) -> E = { _, content ->
        if (content.isBlank()) Unit as E else defaultJson.decodeFromString<E>(content)
    },
    block: HttpClient.() -> HttpResponse,
): ApiResponse<T, E> = try {
    val response: HttpResponse = block()
    val responseText = response.bodyAsText()
    // Logs every response body, including any tokens or personal data.
    println("Response: $responseText")
    try {
        ApiResponse.Success(onDecodeSuccess(response, responseText))
    } catch (e: SerializationException) {
        ApiResponse.ApiError.SerializationError(
            "Trying decode success: \n${e.message}"
        )
    }
} catch (e: ResponseException) {
    try {
        ApiResponse.ApiError.HttpError(
            statusCode = e.response.status.value,
            error = onDecodeError(e.response, e.response.bodyAsText())
        )
    } catch (jsonError: SerializationException) {
        ApiResponse.ApiError.SerializationError(
            "Trying decode error when ${e} occurred: \n${jsonError.message}"
        )
    }
} catch (e: Throwable) {
    ApiResponse.ApiError.UnknownError(e.message)
}
