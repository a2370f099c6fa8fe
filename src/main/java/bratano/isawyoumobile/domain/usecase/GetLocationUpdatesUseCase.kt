/*
 * Passes straight through to LocationRepository and returns its Flow of nullable locations
 * unchanged, so callers see whatever the repository emits.
 */
package bratano.isawyoumobile.domain.usecase

import kotlinx.coroutines.flow.Flow
import bratano.isawyoumobile.domain.model.location.Location
import bratano.isawyoumobile.domain.repository.LocationRepository

class GetLocationUpdatesUseCase(
    private val locationRepository: LocationRepository
) {
    suspend fun get(): Flow<Location?> {
        return locationRepository.getLocationUpdates()
    }
}
