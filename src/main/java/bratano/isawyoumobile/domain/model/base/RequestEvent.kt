/*
 * Base for request events; each subclass must supply its own type string.
 */
package bratano.isawyoumobile.domain.model.base

abstract class RequestEvent {
    abstract val type: String
}
