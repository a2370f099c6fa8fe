/*
 * Declares one source of location updates, a Flow of nullable Locations.
 */
package bratano.isawyoumobile.domain.repository

import kotlinx.coroutines.flow.Flow
import bratano.isawyoumobile.domain.model.location.Location

interface LocationRepository {
    suspend fun getLocationUpdates(): Flow<Location?>
}
