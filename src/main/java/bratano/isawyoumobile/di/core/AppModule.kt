/*
 * Root Koin module combining the domain, data and platform modules into one graph to load at
 * startup.
 */
package bratano.isawyoumobile.di.core

import org.koin.dsl.module
import bratano.isawyoumobile.di.data.dataModule
import bratano.isawyoumobile.di.domain.domainModule
import bratano.isawyoumobile.di.platform.platformModule

val appModule = module {
    includes(
        domainModule,
        dataModule,
        platformModule,
    )
}
