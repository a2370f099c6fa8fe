/*
 * Turns fused location provider callbacks into a cold Flow of domain Location values. Collecting
 * starts a one-minute location request, and its callback converts the newest fix and pushes it
 * into the flow's channel. When the collector is cancelled, awaitClose logs the finish and
 * unregisters the callback. The one-slot DROP_OLDEST buffer means a slow collector only ever sees
 * the latest fix.
 */
package bratano.isawyoumobile.android.data

import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import bratano.isawyoumobile.data.logger.LoggerApi
import bratano.isawyoumobile.domain.model.location.Location
import bratano.isawyoumobile.domain.repository.LocationRepository

class LocationRepositoryImpl(
    private val fusedLocationProviderClient: FusedLocationProviderClient,
    private val loggerApi: LoggerApi
) : LocationRepository {

    override suspend fun getLocationUpdates(): Flow<Location> {
        return callbackFlow {
            // The builder takes the interval in milliseconds, so 1000 * 60 asks for an update
            // about every 60 000 ms, one minute.
            val request = LocationRequest.Builder(1000 * 60).build()
            val locationCallback: LocationCallback = object : LocationCallback() {
                override fun onLocationResult(result: LocationResult) {
                    super.onLocationResult(result)
                    // A result can hold several fixes, and only the last entry of the batch is
                    // forwarded.
                    val location =
                        result.locations.lastOrNull() ?: throw Exception("Cannot get location")
                    Location(
                        location.longitude,
                        location.latitude,
                        location.altitude
                    ).let {
                        // trySend does not suspend, which a plain callback needs, and with the
                        // one-slot DROP_OLDEST buffer an unread older fix is replaced instead of
                        // waiting.
                        trySend(it)
                    }
                }
            }
            // Callbacks are delivered on the main looper, whatever thread collects the flow.
            fusedLocationProviderClient.requestLocationUpdates(
                request,
                locationCallback,
                Looper.getMainLooper()
            )
            awaitClose {
                // The flow's own scope is cancelled here, so the log is sent outside it.
                launch(NonCancellable) {
                    loggerApi.sendLog("getLocationUpdates() -> FINISH")
                }
                // Without this the provider keeps calling a callback whose channel is already
                // closed.
                fusedLocationProviderClient.removeLocationUpdates(locationCallback)
            }
        }.buffer(1, BufferOverflow.DROP_OLDEST)
    }
}
