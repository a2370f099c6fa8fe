package bratano.isawyoumobile.util

import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.SerializationException
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.util.jsons.defaultJson

/**
 * Blank bodies become Unit when T or E is Unit; otherwise a blank body fails to decode like any
 * other body that is not the expected JSON.
 */
suspend inline fun <reified T : Any, reified E : Any> HttpClient.safeRequest(
    onDecodeSuccess: (HttpResponse, String) -> T = { _, content ->
        if (content.isBlank()) Unit as T else defaultJson.decodeFromString<T>(content)
    },
    onDecodeError: (HttpResponse, String) -> E = { _, content ->
        if (content.isBlank() && Unit is E) Unit as E else defaultJson.decodeFromString<E>(content)
    },
    block: HttpClient.() -> HttpResponse,
): ApiResponse<T, E> = try {
    val response: HttpResponse = block()
    val responseText = response.bodyAsText()
    // Logs the status only: bodies may hold tokens or personal data.
    println("Response: ${response.status}")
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
