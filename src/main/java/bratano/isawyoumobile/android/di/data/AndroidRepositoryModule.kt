/*
 * Binds LocationRepository to a single LocationRepositoryImpl, whose two get() calls resolve the
 * location client and LoggerApi by type.
 */
package bratano.isawyoumobile.android.di.data

import org.koin.dsl.module
import bratano.isawyoumobile.android.data.LocationRepositoryImpl
import bratano.isawyoumobile.domain.repository.LocationRepository

val androidRepositoryModule = module {
    single<LocationRepository> { LocationRepositoryImpl(get(), get()) }
}
