/*
 * Tests safeRequest on Ktor clients backed by a MockEngine that answers every request with a fixed
 * status and body. It covers a 200 body decoded into the success type, a 400 body decoded into the
 * error model with its status, and two 500 bodies that cannot be decoded. It also checks that the
 * success body never reaches standard output.
 */
package bratano.isawyoumobile.util

import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorItemModel
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.domain.model.smscode.GetSmsCodeModel
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class KtorUtilTest {
    private fun client(status: HttpStatusCode, body: String) = HttpClient(MockEngine { respond(body, status) }) {
        // With expectSuccess on, Ktor throws for every non-2xx response, so the 400 and 500 cases
        // reach safeRequest as exceptions.
        expectSuccess = true
    }

    @Test
    fun safeRequestDecodesSuccessErrorStatusAndUndecodableBodies() = runBlocking {
        val out = System.out
        val printed = ByteArrayOutputStream()
        // Captures stdout with autoflush; the finally block restores System.out even if the
        // request throws.
        System.setOut(PrintStream(printed, true))
        val ok = try {
            // GetSmsCodeModel has no "extra" field, yet the assertion below expects the body to
            // decode anyway.
            client(HttpStatusCode.OK, """{"phone":"+79990001122","extra":1}""")
                .safeRequest<GetSmsCodeModel, ErrorResponseModel> { get("http://localhost/") }
        } finally {
            System.setOut(out)
        }
        assertEquals(ApiResponse.Success(GetSmsCodeModel("+79990001122")), ok)
        assertFalse(printed.toString(), printed.toString().contains("+79990001122")) // bodies stay out of the log

        val error = client(HttpStatusCode.BadRequest, """{"errors":[{"code":1,"message":"no user"}]}""")
            .safeRequest<Unit, ErrorResponseModel> { get("http://localhost/") }
        assertEquals(ApiResponse.ApiError.HttpError(400, ErrorResponseModel(listOf(ErrorItemModel(1, "no user")))), error)

        val broken = client(HttpStatusCode.InternalServerError, "<html>")
            .safeRequest<Unit, ErrorResponseModel> { get("http://localhost/") }
        // An HTML body is not JSON, so the 500 gives SerializationError rather than HttpError.
        assertTrue(broken is ApiResponse.ApiError.SerializationError)

        val empty = client(HttpStatusCode.InternalServerError, "")
            .safeRequest<Unit, ErrorResponseModel> { get("http://localhost/") }
        assertTrue(empty is ApiResponse.ApiError.SerializationError)
    }
}
