/*
 * Kotlinx-serializable data holder pairing an exists flag with a list of variant strings.
 */
package bratano.isawyoumobile.domain.model.response

import kotlinx.serialization.Serializable

/**
 * When decoding, a missing exists becomes true, while a missing variants fails.
 */
@Serializable
data class ConflictLoginErrorModel(
    val exists: Boolean = true,
    val variants: List<String>
)
