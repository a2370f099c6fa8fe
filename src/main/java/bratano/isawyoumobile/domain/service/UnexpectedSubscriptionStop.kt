/*
 * A Throwable whose optional message overrides the base message, defaulting to null.
 */
package bratano.isawyoumobile.domain.service

class UnexpectedSubscriptionStop(override val message: String? = null) : Throwable()
