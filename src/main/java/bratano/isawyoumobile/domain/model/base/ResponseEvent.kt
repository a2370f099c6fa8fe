/*
 * Abstract serializable base class that response events such as AuthorizationResponse extend.
 */
package bratano.isawyoumobile.domain.model.base

import kotlinx.serialization.Serializable

@Serializable
abstract class ResponseEvent
