/*
 * Groups platform Koin definitions, here just the encrypted Settings binding.
 */
package bratano.isawyoumobile.di.platform

import org.koin.dsl.module

val platformModule = module {
    includes(encryptedSettingsModule)
}
