/*
 * Checks that every AuthApi and UserApi call turns an error status with an empty body into the
 * same HttpError value instead of failing while reading the body. One HttpClient with a mock
 * engine answers every request 500 with an empty body, and the test builds both APIs on it and
 * compares each result.
 */
package bratano.isawyoumobile.data

import bratano.isawyoumobile.data.auth.AuthApi
import bratano.isawyoumobile.data.user.UserApi
import bratano.isawyoumobile.domain.model.auth.GetRefreshTokenModel
import bratano.isawyoumobile.domain.model.confirmphone.ConfirmPhoneModel
import bratano.isawyoumobile.domain.model.login.LoginModel
import bratano.isawyoumobile.domain.model.login.PushTokenModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.domain.model.smscode.GetSmsCodeModel
import bratano.isawyoumobile.domain.model.updateprofile.UpdateProfileModel
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The REST calls of AuthApi and UserApi against a server that answers an error status with an empty body. */
@RunWith(RobolectricTestRunner::class) // Android's classes (the multipart boundary's Random looks them up) come from the sandbox
@Config(application = android.app.Application::class) // the APIs alone, without the app's Koin
class BlankErrorBodyTest {
    /**
     * Every request, whatever its method or path, gets status 500 and an empty body.
     */
    private val client = HttpClient(MockEngine { respond("", HttpStatusCode.InternalServerError) }) {
        // With expectSuccess set, a non-2xx status makes the client throw, so each API's own error
        // handling is what yields the result.
        expectSuccess = true
        // JSON content negotiation is needed to send the request bodies; the empty error body
        // gives it nothing to parse.
        install(ContentNegotiation) { json() }
    }

    @Test
    fun anErrorStatusWithAnEmptyBodyIsAnHttpErrorWithNoItems() = runBlocking {
        val auth = AuthApi(client)
        val user = UserApi(client)
        val results = listOf(
            auth.confirmPhone(ConfirmPhoneModel("+79990001122", "1234")),
            auth.login(LoginModel("+79990001122", "1234")),
            auth.sendPushTokenToServer(PushTokenModel(1, "token")),
            auth.getSmsCode(GetSmsCodeModel("+79990001122")),
            auth.getAccessToken(GetRefreshTokenModel("refresh")),
            user.getUserById(1),
            user.updateUser(UpdateProfileModel("+79990001122", "Name", "City", 0, fieldsOfActivity = listOf(), lookingForActivities = listOf(), profileImage = null)),
            user.deleteUser(),
        )
        // Each call must give status 500 with an empty error list, the same value for every API
        // method.
        results.forEach { assertEquals(ApiResponse.ApiError.HttpError(500, ErrorResponseModel(emptyList())), it) }
    }
}
