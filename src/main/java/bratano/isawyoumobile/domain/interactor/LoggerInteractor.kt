/*
 * Passes log text to LoggerRepository and returns its response, which uses a logger-specific error
 * model instead of the shared ErrorResponseModel.
 */
package bratano.isawyoumobile.domain.interactor

import bratano.isawyoumobile.domain.model.logger.LoggerErrorResponse
import bratano.isawyoumobile.domain.model.logger.SendLogResponse
import bratano.isawyoumobile.domain.model.response.ApiResponse
import bratano.isawyoumobile.domain.repository.LoggerRepository

class LoggerInteractor(
    private val loggerRepository: LoggerRepository
) {
    suspend fun sendLog(
        text: String
    ): ApiResponse<SendLogResponse, LoggerErrorResponse> {
        return loggerRepository.sendLog(text)
    }
}
