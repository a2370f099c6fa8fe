/*
 * Binds each domain repository interface to its data implementation as a Koin singleton, so every
 * consumer shares one instance.
 */
package bratano.isawyoumobile.di.data

import org.koin.core.qualifier.named
import org.koin.dsl.module
import bratano.isawyoumobile.data.auth.AuthRepositoryImpl
import bratano.isawyoumobile.data.chat.ChatRepositoryImpl
import bratano.isawyoumobile.data.device.DeviceRepositoryImpl
import bratano.isawyoumobile.data.logger.LoggerRepositoryImpl
import bratano.isawyoumobile.data.user.UserRepositoryImpl
import bratano.isawyoumobile.domain.repository.AuthRepository
import bratano.isawyoumobile.domain.repository.ChatRepository
import bratano.isawyoumobile.domain.repository.DeviceRepository
import bratano.isawyoumobile.domain.repository.LoggerRepository
import bratano.isawyoumobile.domain.repository.UserRepository
import bratano.isawyoumobile.util.CHAT_WEBSOCKET_DEPENDENCY_QUALIFIER

/**
 * The WebSocket is bound only under its qualifier, so the chat repository asks for it by name.
 */
val repositoryModule = module {
    // Each get() resolves by the constructor's parameter type, so these bindings need matching
    // definitions in the other modules passed to startKoin.
    single<AuthRepository> { AuthRepositoryImpl(get(), get()) }
    single<UserRepository> { UserRepositoryImpl(get(), get()) }
    single<DeviceRepository> { DeviceRepositoryImpl(get()) }
    single<LoggerRepository> { LoggerRepositoryImpl(get()) }
    // The lookup must use the same qualifier the WebSocket is registered under, or resolution
    // fails at first use.
    single<ChatRepository> { ChatRepositoryImpl(get(named(CHAT_WEBSOCKET_DEPENDENCY_QUALIFIER))) }
}
