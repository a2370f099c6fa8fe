/*
 * Groups androidViewModelModule through includes, so loading this module also loads those
 * view-model definitions.
 */
package bratano.isawyoumobile.android.di.presentation

import org.koin.dsl.module

val androidPresentationModule = module(createdAtStart = false) {

    includes(
        androidViewModelModule
    )

}
