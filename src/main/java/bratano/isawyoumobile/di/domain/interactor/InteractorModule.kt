/*
 * Registers each interactor as a Koin singleton, created once on first request, with constructor
 * arguments resolved by type via get().
 */
package bratano.isawyoumobile.di.domain.interactor

import org.koin.core.module.Module
import org.koin.dsl.module
import bratano.isawyoumobile.domain.interactor.AuthInteractor
import bratano.isawyoumobile.domain.interactor.ChatInteractor
import bratano.isawyoumobile.domain.interactor.DeviceInteractor
import bratano.isawyoumobile.domain.interactor.LoggerInteractor
import bratano.isawyoumobile.domain.interactor.UserInteractor

val interactorModule: Module = module {
    single { UserInteractor(get()) }
    single { AuthInteractor(get()) }
    single { DeviceInteractor(get()) }
    single { LoggerInteractor(get()) }
    // Takes two dependencies; both must be bound in a loaded module or creation fails.
    single { ChatInteractor(get(), get()) }
}
