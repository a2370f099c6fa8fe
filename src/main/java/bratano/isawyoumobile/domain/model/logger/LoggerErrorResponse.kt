package bratano.isawyoumobile.domain.model.logger

import kotlinx.serialization.Serializable

/**
 * Any error body the logger sends; nothing of it is read.
 */
@Serializable
class LoggerErrorResponse
