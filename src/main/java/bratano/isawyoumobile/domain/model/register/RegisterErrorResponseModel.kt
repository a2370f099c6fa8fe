/*
 * Models the two shapes a failed registration can take: a login conflict or a general error, each
 * wrapping its own payload model.
 */
package bratano.isawyoumobile.domain.model.register

import kotlinx.serialization.Serializable
import bratano.isawyoumobile.domain.model.response.ConflictLoginErrorModel
import bratano.isawyoumobile.domain.model.response.ErrorResponseModel

@Serializable
sealed class RegisterErrorResponseModel {

    @Serializable
    data class ConflictLogin(val conflictLoginErrorModel: ConflictLoginErrorModel) :
        RegisterErrorResponseModel()

    @Serializable
    data class ErrorResponse(val errorResponseModel: ErrorResponseModel) : RegisterErrorResponseModel()
}
