/*
 * Delegates meeting lookup and location creation to DeviceRepository and returns its ApiResponse
 * unchanged, leaving success or error handling to the caller.
 */
package bratano.isawyoumobile.domain.interactor

import bratano.isawyoumobile.domain.model.createlocation.CreateLocationModel
import bratano.isawyoumobile.domain.model.device.DeviceMeetingsModel
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel
import bratano.isawyoumobile.domain.repository.DeviceRepository

class DeviceInteractor(
    private val deviceRepository: DeviceRepository
) {
    /**
     * All three filters default to null, so getDeviceMeetings() with no arguments passes no limit,
     * offset or query; the repository decides what null means.
     */
    suspend fun getDeviceMeetings(
        limit: Int? = null,
        offset: Int? = null,
        query: String? = null
    ): ApiResponse<DeviceMeetingsModel, ErrorResponseModel> {
        return deviceRepository.getDeviceMeetings(limit, offset, query)
    }

    suspend fun createLocation(
        createLocationModel: CreateLocationModel
    ): ApiResponse<Unit, ErrorResponseModel> {
        return deviceRepository.createLocation(createLocationModel)
    }
}
