/*
 * Groups the location, use-case and repository Koin modules into one data module.
 */
package bratano.isawyoumobile.android.di.data

import org.koin.dsl.module

val androidDataModule = module {
    includes(
        androidLocationModule,
        androidUseCaseModule,
        androidRepositoryModule
    )
}
