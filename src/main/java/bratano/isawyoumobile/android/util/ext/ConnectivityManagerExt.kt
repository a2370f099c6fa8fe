/*
 * Exposes one transport's internet reachability as a cold Flow backed by a ConnectivityManager
 * network callback. Collecting registers the callback, and cancelling the collector unregisters it
 * through awaitClose. A one-slot buffer that drops the oldest value keeps only the latest state
 * for a slow collector, and distinctUntilChanged drops repeats.
 */
package bratano.isawyoumobile.android.util.ext

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import bratano.isawyoumobile.android.util.connectivity.ConnectivityState

@OptIn(ExperimentalCoroutinesApi::class)
fun ConnectivityManager.getConnectivityStateByTransport(transportType: Int): Flow<ConnectivityState> =
    callbackFlow {
        // Only networks with internet capability on the given transport, such as TRANSPORT_WIFI,
        // match this request.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(transportType)
            .build()

        // Default state until the callback reports, actual status temporarily unknown
        trySend(ConnectivityState.UNAVAILABLE)

        val networkCallback = object : ConnectivityManager.NetworkCallback() {

            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // The callbacks are not suspend functions, so trySend is used; a send that fails
                // is ignored.
                trySend(ConnectivityState.AVAILABLE)
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                trySend(ConnectivityState.LOST)
            }

            override fun onUnavailable() {
                super.onUnavailable()
                trySend(ConnectivityState.UNAVAILABLE)
            }
        }

        registerNetworkCallback(request, networkCallback)

        // Suspends until the collector cancels, then unregisters so the callback does not outlive
        // collection.
        awaitClose {
            unregisterNetworkCallback(networkCallback)
        }
    }
        .buffer(
            capacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
        .distinctUntilChanged()
