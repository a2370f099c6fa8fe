/*
 * Groups the network, API and repository Koin modules into one data-layer module.
 */
package bratano.isawyoumobile.di.data

import org.koin.dsl.module

val dataModule = module {
    includes(
        networkModule,
        apiModule,
        repositoryModule
    )
}
