package bratano.isawyoumobile.domain.model.logger

import kotlinx.serialization.Serializable

/**
 * The logger answers with an empty object; nothing of it is read.
 */
@Serializable
class SendLogResponse
