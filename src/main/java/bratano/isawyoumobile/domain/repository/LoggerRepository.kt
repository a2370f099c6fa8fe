/*
 * Declares sending a text log, answered with SendLogResponse or LoggerErrorResponse inside an
 * ApiResponse.
 */
package bratano.isawyoumobile.domain.repository

import bratano.isawyoumobile.domain.model.logger.LoggerErrorResponse
import bratano.isawyoumobile.domain.model.logger.SendLogResponse
import bratano.isawyoumobile.domain.model.response.ApiResponse

interface LoggerRepository {
    suspend fun sendLog(text: String): ApiResponse<SendLogResponse, LoggerErrorResponse>
}
