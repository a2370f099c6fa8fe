/*
 * Ktor response exception carrying the status code alongside the response, with an empty message.
 */
package bratano.isawyoumobile.util

import io.ktor.client.plugins.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

data class HttpException(val code: HttpStatusCode, val httpResponse: HttpResponse) :
    ResponseException(httpResponse, "")
