/*
 * Implements DeviceRepository by passing each call unchanged to DeviceApi, so the domain layer
 * depends only on the interface while the HTTP details stay in the API class.
 */
package bratano.isawyoumobile.data.device

import bratano.isawyoumobile.domain.model.createlocation.CreateLocationModel
import bratano.isawyoumobile.domain.model.device.DeviceMeetingsModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.domain.repository.DeviceRepository

class DeviceRepositoryImpl(
    private val api: DeviceApi
) : DeviceRepository {
    override suspend fun getDeviceMeetings(
        limit: Int?,
        offset: Int?,
        query: String?
    ): ApiResponse<DeviceMeetingsModel, ErrorResponseModel> {
        // Keep limit before offset: both are Int?, so swapping them would still compile but send
        // each value under the other's name.
        return api.getDeviceMeetings(limit,offset,query)
    }

    override suspend fun createLocation(createLocationModel: CreateLocationModel?): ApiResponse<Unit, ErrorResponseModel> {
        return api.createLocation(createLocationModel)
    }
}
