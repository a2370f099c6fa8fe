/*
 * Wraps two backend device endpoints as suspend calls: a paged, searchable GET of device meetings
 * and a JSON POST that creates a location. Each call switches to the IO dispatcher and builds its
 * request inside safeRequest. It returns an ApiResponse holding either the success body or an
 * ErrorResponseModel, and the class keeps no state beyond the shared HttpClient.
 */
package bratano.isawyoumobile.data.device

import io.ktor.client.HttpClient
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import bratano.isawyoumobile.domain.model.createlocation.CreateLocationModel
import bratano.isawyoumobile.domain.model.device.DeviceMeetingsModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.util.safeRequest

class DeviceApi(
    private val client: HttpClient
){

    suspend fun getDeviceMeetings(
        limit: Int? = null,
        offset: Int? = null,
        query: String? = null
    ): ApiResponse<DeviceMeetingsModel, ErrorResponseModel> = withContext(Dispatchers.IO) {
        // Failures come back as an ApiResponse built by safeRequest, with the error body typed as
        // ErrorResponseModel.
        client.safeRequest<DeviceMeetingsModel, ErrorResponseModel> {
            client.request {
                url("v1/device/device-meetings")
                contentType(ContentType.Application.Json)
                // Ktor's parameter skips null values, so any of query, limit and offset left null
                // is left out of the query string rather than sent as an empty value.
                parameter("query", query)
                parameter("limit", limit)
                parameter("offset", offset)
                method = HttpMethod.Get
            }
        }
    }

    suspend fun createLocation(
        createLocationModel: CreateLocationModel?
    ): ApiResponse<Unit,ErrorResponseModel> = withContext(Dispatchers.IO) {
        // Unit as the success type means a successful create gives callers no data, only success
        // or an ErrorResponseModel.
        client.safeRequest<Unit, ErrorResponseModel> {
            client.request {
                url("v1/device/create-location")
                contentType(ContentType.Application.Json)
                setBody(createLocationModel)
                method = HttpMethod.Post
            }
        }

    }
}
