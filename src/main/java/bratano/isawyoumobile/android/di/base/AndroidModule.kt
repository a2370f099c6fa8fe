/*
 * Root Koin module for the Android layer, made only of the included data and presentation modules.
 */
package bratano.isawyoumobile.android.di.base

import org.koin.dsl.module
import bratano.isawyoumobile.android.di.data.androidDataModule
import bratano.isawyoumobile.android.di.presentation.androidPresentationModule

val androidModule = module {
    includes(
        androidDataModule,
        androidPresentationModule
    )
}
