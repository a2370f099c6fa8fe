/*
 * Wraps a list of error entries, serialized under the property name errors.
 */
package bratano.isawyoumobile.domain.model.response

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponseModel(
    val errors: List<ErrorItemModel>
)
