/*
 * Implements the logger repository by passing log text straight to LoggerApi and returning its
 * ApiResponse unchanged, with no buffering or retry.
 */
package bratano.isawyoumobile.data.logger

import bratano.isawyoumobile.domain.model.logger.LoggerErrorResponse
import bratano.isawyoumobile.domain.model.logger.SendLogResponse
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.repository.LoggerRepository

class LoggerRepositoryImpl(
    private val api: LoggerApi
) : LoggerRepository {
    override suspend fun sendLog(text: String): ApiResponse<SendLogResponse, LoggerErrorResponse> {
        return api.sendLog(text)
    }
}
