/*
 * Wraps the server's registration, login, phone confirmation, code request, push token and token
 * refresh endpoints as suspend calls. Each call returns its outcome as an ApiResponse instead of
 * letting failures escape. Each method switches to the IO dispatcher and posts one request through
 * the shared HttpClient. It then reads the whole body as text and decodes it with a serializer
 * chosen for that endpoint. A ResponseException from the client becomes HttpError, carrying the
 * numeric status and a decoded error model. Decoding failures on either path become
 * SerializationError, and any other throwable becomes UnknownError with its message.
 */
package bratano.isawyoumobile.data.auth

import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import bratano.isawyoumobile.domain.model.auth.AuthSuccessModel
import bratano.isawyoumobile.domain.model.auth.GetRefreshTokenModel
import bratano.isawyoumobile.domain.model.confirmphone.ConfirmPhoneModel
import bratano.isawyoumobile.domain.model.login.LoginModel
import bratano.isawyoumobile.domain.model.login.PushTokenModel
import bratano.isawyoumobile.domain.model.register.RegisterErrorResponseModel
import bratano.isawyoumobile.domain.model.register.RegisterModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ConflictLoginErrorModel
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.domain.model.smscode.GetSmsCodeModel
import bratano.isawyoumobile.util.ANY_IMAGES_MIME_TYPE
import bratano.isawyoumobile.util.ProfileFormDataKeys
import bratano.isawyoumobile.util.jsons.defaultJson

/**
 * The methods share only the injected client and keep no other state, so they can be called in any
 * order and none depends on another having run first.
 */
class AuthApi(
    private val client: HttpClient
) {
    /**
     * Sends the registration profile as multipart form data and expects no payload back. In the
     * error path, status 409 is decoded as ConflictLoginErrorModel and wrapped in ConflictLogin.
     * Any other status is decoded as ErrorResponseModel and wrapped in ErrorResponse, and both
     * come back as HttpError. This error path uses the plain Json instance and has no blank-body
     * check, so an empty error body goes straight to the parser.
     */
    suspend fun register(registerModel: RegisterModel): ApiResponse<Unit, RegisterErrorResponseModel> = withContext(Dispatchers.IO) {
        try {
            // The response is read to text at once, so only the body string is kept from a
            // successful call, not its headers or status.
            val response = client.request {
                // The path carries no host, so the final address depends on how the injected
                // client is configured.
                url("v1/auth/register")
                contentType(ContentType.MultiPart.FormData)
                setBody(MultiPartFormDataContent(
                    formData {
                        append(key = ProfileFormDataKeys.PHONE.key, value = registerModel.phone)
                        append(key = ProfileFormDataKeys.NAME.key, value = registerModel.name)
                        append(key = ProfileFormDataKeys.LOGIN.key, value = registerModel.login)
                        append(key = ProfileFormDataKeys.CITY.key, value = registerModel.city)
                        append(key = ProfileFormDataKeys.BIRTHDATE.key, value = registerModel.birthday)
                        // about is optional: when it is null no part is added at all, so the
                        // server sees a missing field rather than an empty one.
                        registerModel.about?.also {
                            append(key = ProfileFormDataKeys.ABOUT.key, value = it)
                        }
                        append(key = ProfileFormDataKeys.HIDDEN_PHONE.key, value = registerModel.hidePhone)
                        // These two values are passed positionally, so which FormBuilder overload
                        // handles them depends on their declared types in RegisterModel.
                        append(ProfileFormDataKeys.YOUR_ACTIVITIES.key, registerModel.fieldsOfActivity)
                        append(ProfileFormDataKeys.LOOK_FOR_ACTIVITIES.key, registerModel.lookingForActivities)
                        // The image part is added only when an image is present. Its own headers
                        // give it a content type and a filename, which marks it as a file part.
                        registerModel.profileImage?.also {
                            append(
                                key = ProfileFormDataKeys.FILE.key,
                                value = it,
                                headers = Headers.build {
                                    append(HttpHeaders.ContentType, ANY_IMAGES_MIME_TYPE)
                                    // The disposition value is built by string interpolation from
                                    // profileImageFilename as it stands.
                                    append(HttpHeaders.ContentDisposition, "filename=${registerModel.profileImageFilename}")
                                }
                            )
                        }
                    }))
                // The method is set after the body; order inside the builder does not matter
                // because everything is applied before the request is sent.
                method = HttpMethod.Post
            }.bodyAsText()
            println("Response: $response")
            // This separate try reports a body that came with a success status but fails to parse
            // as SerializationError. It does not fall through to the outer catches.
            try {
                ApiResponse.Success(
                    if (response.isBlank()) {
                        Unit
                    } else {
                        // A non-blank body must parse with Unit's serializer, which reads a JSON
                        // object; any other content ends in the SerializationError below.
                        defaultJson.decodeFromString(
                            Unit.serializer(),
                            response
                        )
                    }
                )
            } catch (serializationException: SerializationException) {
                ApiResponse.ApiError.SerializationError("Trying decode success: \n${serializationException.message}")
            }
        } catch (responseException: ResponseException) {
            try {
                // The body is read once before the status is checked, and both branches below
                // decode that same text.
                val errorBody = responseException.response.bodyAsText()
                // Example: status 409 with a conflict body becomes HttpError(409,
                // ConflictLogin(...)), while status 422 becomes HttpError(422,
                // ErrorResponse(...)).
                val errorResponse = if (responseException.response.status == HttpStatusCode.Conflict) {
                    RegisterErrorResponseModel.ConflictLogin(
                        Json.decodeFromString(
                            ConflictLoginErrorModel.serializer(),
                            errorBody
                        )
                    )
                } else {
                    RegisterErrorResponseModel.ErrorResponse(
                        Json.decodeFromString(
                            ErrorResponseModel.serializer(),
                            errorBody
                        )
                    )
                }

                // status.value is the plain integer code, such as 409, not the HttpStatusCode
                // object.
                ApiResponse.ApiError.HttpError(responseException.response.status.value, errorResponse)
            } catch (serializationException: SerializationException) {
                // The exception's own text is embedded, so the message shows which HTTP failure
                // the unreadable body came from.
                ApiResponse.ApiError.SerializationError("Trying decode error when $responseException occurred: \n${serializationException.message}")
            }
        } catch (throwable: Throwable) {
            // Catches everything not handled above, such as connection failures; only the message
            // survives, and it may be null.
            ApiResponse.ApiError.UnknownError(throwable.message)
        }
    }

    /**
     * Posts the confirmation model as JSON and decodes a non-blank success body as
     * AuthSuccessModel with defaultJson. Error handling matches login and getAccessToken.
     */
    suspend fun confirmPhone(confirmPhoneModel: ConfirmPhoneModel): ApiResponse<AuthSuccessModel, ErrorResponseModel> = withContext(Dispatchers.IO) {
        try {
            val response = client.request {
                url("v1/auth/confirm-phone")
                contentType(ContentType.Application.Json)
                // Passing the model object rather than a string needs a JSON serializer installed
                // on the client. The content type set above selects that format.
                setBody(confirmPhoneModel)
                method = HttpMethod.Post
            }.bodyAsText()
            try {
                ApiResponse.Success(
                    if (response.isBlank()) {
                        Unit as AuthSuccessModel
                    } else {
                        defaultJson.decodeFromString(
                            AuthSuccessModel.serializer(),
                            response
                        )
                    }
                )
            } catch (serializationException: SerializationException) {
                ApiResponse.ApiError.SerializationError("Trying decode success: \n${serializationException.message}")
            }
        } catch (responseException: ResponseException) {
            try {
                // Error path shared by the JSON endpoints: the status code is kept and the body is
                // decoded with defaultJson.
                val errorResponse = responseException.response.bodyAsText()
                ApiResponse.ApiError.HttpError(
                    responseException.response.status.value,
                    if (errorResponse.isBlank()) {
                        ErrorResponseModel(emptyList())
                    } else {
                        defaultJson.decodeFromString(
                            ErrorResponseModel.serializer(),
                            errorResponse
                        )
                    }
                )
            } catch (serializationException: SerializationException) {
                // Reached only when a non-blank error body does not match ErrorResponseModel.
                ApiResponse.ApiError.SerializationError("Trying decode error when $responseException occurred: \n${serializationException.message}")
            }
        } catch (throwable: Throwable) {
            ApiResponse.ApiError.UnknownError(throwable.message)
        }
    }

    /**
     * Posts the login model as JSON. A non-blank success body is decoded as AuthSuccessModel; an
     * HTTP failure gives the status plus an ErrorResponseModel, which is empty when the body is
     * blank.
     */
    suspend fun login(loginModel: LoginModel): ApiResponse<AuthSuccessModel, ErrorResponseModel> = withContext(Dispatchers.IO) {
        try {
            val response = client.request {
                url("v1/auth/login")
                contentType(ContentType.Application.Json)
                setBody(loginModel)
                method = HttpMethod.Post
            }.bodyAsText()
            try {
                ApiResponse.Success(
                    if (response.isBlank()) {
                        Unit as AuthSuccessModel
                    } else {
                        defaultJson.decodeFromString(
                            AuthSuccessModel.serializer(),
                            response
                        )
                    }
                )
            } catch (serializationException: SerializationException) {
                ApiResponse.ApiError.SerializationError("Trying decode success: \n${serializationException.message}")
            }
        } catch (responseException: ResponseException) {
            try {
                val errorResponse = responseException.response.bodyAsText()
                ApiResponse.ApiError.HttpError(
                    responseException.response.status.value,
                    if (errorResponse.isBlank()) {
                        ErrorResponseModel(emptyList())
                    } else {
                        defaultJson.decodeFromString(
                            ErrorResponseModel.serializer(),
                            errorResponse
                        )
                    }
                )
            } catch (serializationException: SerializationException) {
                ApiResponse.ApiError.SerializationError("Trying decode error when $responseException occurred: \n${serializationException.message}")
            }
        } catch (throwable: Throwable) {
            ApiResponse.ApiError.UnknownError(throwable.message)
        }
    }

    /**
     * Posts the push token under the user path rather than the auth path. Success carries no data,
     * so a blank body or a JSON object yields Success(Unit).
     */
    suspend fun sendPushTokenToServer(pushTokenModel: PushTokenModel): ApiResponse<Unit, ErrorResponseModel> = withContext(Dispatchers.IO) {
        try {
            val response = client.request {
                // Unlike the other endpoints, this one sits outside the auth group.
                url("v1/user/add-token")
                contentType(ContentType.Application.Json)
                setBody(pushTokenModel)
                method = HttpMethod.Post
            }.bodyAsText()
            println("Response: $response")
            try {
                ApiResponse.Success(
                    if (response.isBlank()) {
                        Unit
                    } else {
                        defaultJson.decodeFromString(
                            Unit.serializer(),
                            response
                        )
                    }
                )
            } catch (serializationException: SerializationException) {
                ApiResponse.ApiError.SerializationError("Trying decode success: \n${serializationException.message}")
            }
        } catch (responseException: ResponseException) {
            try {
                val errorResponse = responseException.response.bodyAsText()
                ApiResponse.ApiError.HttpError(
                    responseException.response.status.value,
                    if (errorResponse.isBlank()) {
                        ErrorResponseModel(emptyList())
                    } else {
                        defaultJson.decodeFromString(
                            ErrorResponseModel.serializer(),
                            errorResponse
                        )
                    }
                )
            } catch (serializationException: SerializationException) {
                ApiResponse.ApiError.SerializationError("Trying decode error when $responseException occurred: \n${serializationException.message}")
            }
        } catch (throwable: Throwable) {
            ApiResponse.ApiError.UnknownError(throwable.message)
        }
    }

    /**
     * Requests a code for the given model. Like sendPushTokenToServer it expects no payload back,
     * and failures follow the shared JSON error mapping.
     */
    suspend fun getSmsCode(getSmsCodeModel: GetSmsCodeModel): ApiResponse<Unit, ErrorResponseModel> = withContext(Dispatchers.IO) {
        try {
            val response = client.request {
                // Returns Success(Unit) on a 2xx reply; the caller learns nothing more than that
                // the request was accepted.
                url("v1/auth/code")
                contentType(ContentType.Application.Json)
                setBody(getSmsCodeModel)
                method = HttpMethod.Post
            }.bodyAsText()
            println("Response: $response")
            try {
                ApiResponse.Success(
                    if (response.isBlank()) {
                        Unit
                    } else {
                        defaultJson.decodeFromString(
                            Unit.serializer(),
                            response
                        )
                    }
                )
            } catch (serializationException: SerializationException) {
                ApiResponse.ApiError.SerializationError("Trying decode success: \n${serializationException.message}")
            }
        } catch (responseException: ResponseException) {
            try {
                val errorResponse = responseException.response.bodyAsText()
                ApiResponse.ApiError.HttpError(
                    responseException.response.status.value,
                    if (errorResponse.isBlank()) {
                        ErrorResponseModel(emptyList())
                    } else {
                        defaultJson.decodeFromString(
                            ErrorResponseModel.serializer(),
                            errorResponse
                        )
                    }
                )
            } catch (serializationException: SerializationException) {
                ApiResponse.ApiError.SerializationError("Trying decode error when $responseException occurred: \n${serializationException.message}")
            }
        } catch (throwable: Throwable) {
            ApiResponse.ApiError.UnknownError(throwable.message)
        }
    }

    /**
     * Posts the refresh model and decodes a fresh AuthSuccessModel from the reply. A refused
     * refresh comes back as HttpError with the server's status, which callers can tell apart from
     * UnknownError for network failures.
     */
    suspend fun getAccessToken(refreshToken: GetRefreshTokenModel): ApiResponse<AuthSuccessModel, ErrorResponseModel> = withContext(Dispatchers.IO) {
        try {
            val response = client.request {
                // This path uses an underscore, unlike the hyphenated paths of the other
                // endpoints, and must match the server as written.
                url("v1/auth/refresh_token")
                contentType(ContentType.Application.Json)
                setBody(refreshToken)
                method = HttpMethod.Post
            }.bodyAsText()
            try {
                ApiResponse.Success(
                    if (response.isBlank()) {
                        Unit as AuthSuccessModel
                    } else {
                        defaultJson.decodeFromString(
                            AuthSuccessModel.serializer(),
                            response
                        )
                    }
                )
            } catch (serializationException: SerializationException) {
                ApiResponse.ApiError.SerializationError("Trying decode success: \n${serializationException.message}")
            }
        } catch (responseException: ResponseException) {
            try {
                val errorResponse = responseException.response.bodyAsText()
                ApiResponse.ApiError.HttpError(
                    responseException.response.status.value,
                    if (errorResponse.isBlank()) {
                        ErrorResponseModel(emptyList())
                    } else {
                        defaultJson.decodeFromString(
                            ErrorResponseModel.serializer(),
                            errorResponse
                        )
                    }
                )
            } catch (serializationException: SerializationException) {
                ApiResponse.ApiError.SerializationError("Trying decode error when $responseException occurred: \n${serializationException.message}")
            }
        } catch (throwable: Throwable) {
            // Any non-HTTP failure during refresh ends here, leaving only the throwable's message.
            ApiResponse.ApiError.UnknownError(throwable.message)
        }
    }
}
