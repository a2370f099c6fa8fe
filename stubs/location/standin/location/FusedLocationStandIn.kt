// Stand-in for Play services' FusedLocationProviderClient, which needs Google Play services (absent
// on this host, so the real client never delivers a fix). It serves the members the app calls,
// requestLocationUpdates(LocationRequest, LocationCallback, Looper) and
// removeLocationUpdates(LocationCallback), by handing on the platform LocationManager's GPS fixes
// to the callback. The host's part of a run installs it in place of the app's Koin binding.
package standin.location

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy

object FusedLocationStandIn {
    fun client(context: Context): FusedLocationProviderClient {
        val manager = context.getSystemService(LocationManager::class.java)
        val listeners = HashMap<LocationCallback, LocationListener>()
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { proxy, method, args ->
            val callback = args?.firstOrNull { it is LocationCallback } as LocationCallback?
            when {
                method.declaringClass == Any::class.java -> when (method.name) {
                    "equals" -> proxy === args!![0]
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "FusedLocationStandIn"
                }
                // Only the Looper overload is served, from GPS alone with the request's interval
                // and distance. The request's priority is ignored, while Play services fuses its
                // sources.
                method.name == "requestLocationUpdates" && callback != null && args!![2] is Looper -> {
                    val request = args[0] as LocationRequest
                    val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
                    listeners[callback] = listener
                    manager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, request.intervalMillis, request.minUpdateDistanceMeters,
                        listener, args[2] as Looper
                    )
                    Tasks.forResult<Void>(null)
                }
                method.name == "removeLocationUpdates" && callback != null -> {
                    listeners.remove(callback)?.let { manager.removeUpdates(it) }
                    Tasks.forResult<Void>(null)
                }
                else -> throw UnsupportedOperationException("FusedLocationStandIn: ${method.name}")
            }
        } as FusedLocationProviderClient
    }
}
