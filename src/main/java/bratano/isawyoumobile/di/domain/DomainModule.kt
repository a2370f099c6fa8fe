/*
 * Groups domain-layer Koin bindings; loading it also loads the interactor definitions.
 */
package bratano.isawyoumobile.di.domain

import org.koin.core.module.Module
import org.koin.dsl.module
import bratano.isawyoumobile.di.domain.interactor.interactorModule

val domainModule: Module = module {
    includes(interactorModule)
}
