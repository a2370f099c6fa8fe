/*
 * Calls the user endpoints of the backend over a shared Ktor client and turns every outcome into
 * an ApiResponse instead of letting exceptions reach the caller. Each method switches to
 * Dispatchers.IO, sends one request, reads the body as text, and treats a blank body as an empty
 * success or decodes it with defaultJson. When Ktor raises ResponseException, the error body is
 * decoded into ErrorResponseModel and paired with the status code. Decode failures become
 * SerializationError, and any other throwable becomes UnknownError.
 */
package bratano.isawyoumobile.data.user

import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.delete
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString

import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.domain.model.updateprofile.UpdateProfileModel
import bratano.isawyoumobile.domain.model.user.UserModel
import bratano.isawyoumobile.util.ANY_IMAGES_MIME_TYPE
import bratano.isawyoumobile.util.ProfileFormDataKeys
import bratano.isawyoumobile.util.jsons.defaultJson

class UserApi(private val client: HttpClient) {
    /**
     * Get user by its id.
     * @return [ApiResponse.Success] if user exists, otherwise [ApiResponse.ApiError]
     */
    suspend fun getUserById(id: Int): ApiResponse<UserModel, ErrorResponseModel> {
        // The request and the body read run on the IO dispatcher, so callers may invoke this from
        // the main thread.
        return withContext(Dispatchers.IO) {
            try {
                    val response: HttpResponse = client.get {
                        url("v1/user/get/$id")
                        contentType(ContentType.Application.Json)
                    }
                    val body = response.bodyAsText()
                    // The body holds the user's personal data, so only the status is logged.
                    println("Response: ${response.status}")
                    // Only decoding is guarded here, so a bad payload is reported as
                    // SerializationError rather than UnknownError, while the same reply's status
                    // is already known to be non-exceptional.
                    try {
                        val result = if (body.isBlank()) {
                            Unit as UserModel
                        } else {
                            defaultJson.decodeFromString<UserModel>(body)
                        }
                        ApiResponse.Success(result)
                    } catch (e: SerializationException) {
                        ApiResponse.ApiError.SerializationError("Trying decode success: \n${e.message}")
                    }
            } catch (e: ResponseException) {
                try {
                    val errorBody = e.response.bodyAsText()
                    // A blank error body still yields an ErrorResponseModel with an empty list, so
                    // the status code is never lost for lack of a payload.
                    val errorMessage = if (errorBody.isBlank()) {
                        ErrorResponseModel(emptyList())
                    } else {
                        defaultJson.decodeFromString<ErrorResponseModel>(errorBody)
                    }
                    ApiResponse.ApiError.HttpError(e.response.status.value, errorMessage)
                } catch (serializationException: SerializationException) {
                    // The message embeds both the original ResponseException text and the
                    // decoder's message, because neither the status nor the raw body survives in
                    // this branch.
                    ApiResponse.ApiError.SerializationError("Trying decode error when $e occurred: \n${serializationException.message}")
                }
            } catch (e: Throwable) {
                ApiResponse.ApiError.UnknownError(e.message)
            }
        }
    }

    /**
     * Sends the profile as multipart form data and returns Unit on success, with the same error
     * mapping as getUserById.
     */
    suspend fun updateUser(updateProfileModel: UpdateProfileModel): ApiResponse<Unit, ErrorResponseModel> =
        withContext(Dispatchers.IO) {
            try {
                val response: HttpResponse = client.put {
                    url("v1/user/update")
                    contentType(type = ContentType.MultiPart.FormData)
                    setBody(
                        MultiPartFormDataContent(
                            formData {
                                // Phone, name, city, birthday, the hide-phone flag and both
                                // activity fields are always sent, while about and the image are
                                // added only when present.
                                append(key = ProfileFormDataKeys.PHONE.key, updateProfileModel.phone)
                                append(key = ProfileFormDataKeys.NAME.key, updateProfileModel.name)
                                append(key = ProfileFormDataKeys.CITY.key, updateProfileModel.city)
                                append(key = ProfileFormDataKeys.BIRTHDATE.key, updateProfileModel.birthday)
                                updateProfileModel.about?.let { about ->
                                    append(ProfileFormDataKeys.ABOUT.key, about)
                                }
                                append(key = ProfileFormDataKeys.HIDDEN_PHONE.key, updateProfileModel.hidePhone)
                                append(key = ProfileFormDataKeys.YOUR_ACTIVITIES.key, updateProfileModel.fieldsOfActivity)
                                append(key = ProfileFormDataKeys.LOOK_FOR_ACTIVITIES.key, updateProfileModel.lookingForActivities)
                                // The image part is added only when profileImage is non-null. Its
                                // own headers give it an image content type and a filename, so the
                                // server can treat it as a file upload rather than a plain field.
                                updateProfileModel.profileImage?.let { profileImage ->
                                    append(ProfileFormDataKeys.FILE.key, profileImage, Headers.build {
                                        append(HttpHeaders.ContentType, ANY_IMAGES_MIME_TYPE)
                                        append(HttpHeaders.ContentDisposition, "filename=${updateProfileModel.profileImageFilename}")
                                    })
                                }
                            }
                        )
                    )
                }
                val body = response.bodyAsText()
                // Unlike getUserById, this logs the whole response body, not just the status.
                println("Response: $body")
                try {
                    // A blank body, which is common for update replies, maps straight to Unit
                    // without touching the decoder.
                    val result = if (body.isBlank()) {
                        Unit
                    } else {
                        // Decoding to Unit expects a JSON object, so a success reply carrying any
                        // other JSON shape is reported as SerializationError even though the
                        // server accepted the update.
                        defaultJson.decodeFromString<Unit>(body)
                    }
                    ApiResponse.Success(result)
                } catch (e: SerializationException) {
                    ApiResponse.ApiError.SerializationError("Trying decode success: \n${e.message}")
                }
            } catch (e: ResponseException) {
                try {
                    val errorBody = e.response.bodyAsText()
                    val errorMessage = if (errorBody.isBlank()) {
                        ErrorResponseModel(emptyList())
                    } else {
                        defaultJson.decodeFromString<ErrorResponseModel>(errorBody)
                    }
                    ApiResponse.ApiError.HttpError(e.response.status.value, errorMessage)
                } catch (serializationException: SerializationException) {
                    ApiResponse.ApiError.SerializationError("Trying decode error when $e occurred: \n${serializationException.message}")
                }
            } catch (e: Throwable) {
                ApiResponse.ApiError.UnknownError(e.message)
            }
        }

    /**
     * Sends no id or body, so which account is deleted is decided by whatever identity the shared
     * client sends. Results follow the same mapping as updateUser.
     */
    suspend fun deleteUser(): ApiResponse<Unit, ErrorResponseModel> =
        withContext(Dispatchers.IO) {
            try {
                val response: HttpResponse = client.delete {
                    url("v1/user/delete")
                    contentType(ContentType.Application.Json)
                }
                val body = response.bodyAsText()
                println("Response: $body")
                try {
                    // An empty reply to a delete is the usual success case and becomes
                    // ApiResponse.Success(Unit).
                    val result = if (body.isBlank()) {
                        Unit
                    } else {
                        defaultJson.decodeFromString<Unit>(body)
                    }
                    ApiResponse.Success(result)
                } catch (e: SerializationException) {
                    ApiResponse.ApiError.SerializationError("Trying decode success: \n${e.message}")
                }
            } catch (e: ResponseException) {
                try {
                    val errorBody = e.response.bodyAsText()
                    val errorMessage = if (errorBody.isBlank()) {
                        ErrorResponseModel(emptyList())
                    } else {
                        defaultJson.decodeFromString<ErrorResponseModel>(errorBody)
                    }
                    // The status value is kept alongside the decoded errors, so a caller can tell,
                    // for example, 401 from 404 after a failed delete.
                    ApiResponse.ApiError.HttpError(e.response.status.value, errorMessage)
                } catch (serializationException: SerializationException) {
                    ApiResponse.ApiError.SerializationError("Trying decode error when $e occurred: \n${serializationException.message}")
                }
            } catch (e: Throwable) {
                ApiResponse.ApiError.UnknownError(e.message)
            }
        }
}
