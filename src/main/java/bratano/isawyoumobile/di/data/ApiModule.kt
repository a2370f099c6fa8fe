/*
 * Registers four API clients as Koin singletons; each resolves its one constructor argument with
 * get(), which another module must provide.
 */
package bratano.isawyoumobile.di.data

import org.koin.dsl.module
import bratano.isawyoumobile.data.auth.AuthApi
import bratano.isawyoumobile.data.device.DeviceApi
import bratano.isawyoumobile.data.logger.LoggerApi
import bratano.isawyoumobile.data.user.UserApi

val apiModule = module {
    single { AuthApi(get()) }
    single { UserApi(get()) }
    single { DeviceApi(get()) }
    single { LoggerApi(get()) }
}
