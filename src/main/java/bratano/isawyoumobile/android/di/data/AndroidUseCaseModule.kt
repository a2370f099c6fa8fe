/*
 * Koin module that lazily registers one shared GetLocationUpdatesUseCase, built from whatever
 * LocationRepository the container resolves.
 */
package bratano.isawyoumobile.android.di.data

import org.koin.dsl.module

import bratano.isawyoumobile.domain.repository.LocationRepository
import bratano.isawyoumobile.domain.usecase.GetLocationUpdatesUseCase

val androidUseCaseModule = module(createdAtStart = false) {
    single { GetLocationUpdatesUseCase(get<LocationRepository>()) }
}
