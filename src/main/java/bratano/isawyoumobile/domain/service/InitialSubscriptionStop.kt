/*
 * An empty Throwable subclass, usable wherever a Throwable stop cause is taken.
 */
package bratano.isawyoumobile.domain.service

class InitialSubscriptionStop() : Throwable()
