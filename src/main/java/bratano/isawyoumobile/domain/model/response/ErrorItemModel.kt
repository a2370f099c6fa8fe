/*
 * Holds one error entry, an integer code and message, serializable with kotlinx.serialization.
 */
package bratano.isawyoumobile.domain.model.response

import kotlinx.serialization.Serializable

@Serializable
data class ErrorItemModel(
    val code: Int,
    val message: String
)
