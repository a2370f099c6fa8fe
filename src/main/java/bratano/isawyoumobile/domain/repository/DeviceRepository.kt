/*
 * Declares two device calls: a page of meetings chosen by optional limit, offset and query, and
 * posting a location. Both report errors as ErrorResponseModel.
 */
package bratano.isawyoumobile.domain.repository

import bratano.isawyoumobile.domain.model.createlocation.CreateLocationModel
import bratano.isawyoumobile.domain.model.device.DeviceMeetingsModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel

interface DeviceRepository {
    suspend fun getDeviceMeetings(
        limit: Int?,
        offset: Int?,
        query: String?
    ): ApiResponse<DeviceMeetingsModel, ErrorResponseModel>

    suspend fun createLocation(createLocationModel: CreateLocationModel?): ApiResponse<Unit, ErrorResponseModel>
}
