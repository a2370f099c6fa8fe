/*
 * Posts log text to the server's logger endpoint through the injected HttpClient on the IO
 * dispatcher. The result comes back as an ApiResponse holding either a success or an error model.
 */
package bratano.isawyoumobile.data.logger

import io.ktor.client.HttpClient
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import bratano.isawyoumobile.domain.model.logger.LoggerErrorResponse
import bratano.isawyoumobile.domain.model.logger.SendLogResponse
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.util.safeRequest

class LoggerApi(
    private val client: HttpClient
) {
    /**
     * Sends one log line as plain text.
     */
    suspend fun sendLog(text: String): ApiResponse<SendLogResponse, LoggerErrorResponse> = withContext(Dispatchers.IO) {
        client.safeRequest<SendLogResponse, LoggerErrorResponse> {
            request {
                url("v1/logger/send-log")
                // The text goes in the body raw as text/plain, not as JSON.
                contentType(ContentType.Text.Plain)
                setBody(text)
                method = HttpMethod.Post
            }
        }
    }
}
