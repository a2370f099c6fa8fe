/*
 * Merges the Wi-Fi and cellular connectivity flows into one online or offline stream. Each
 * transport flow registers its own network callback only while it is collected. Each one first
 * emits UNAVAILABLE, so combine produces a value at once.
 */
package bratano.isawyoumobile.android.util.connectivity

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import bratano.isawyoumobile.android.util.ext.getConnectivityStateByTransport

class InternetConnectionObserver(private val connectivityManager: ConnectivityManager) {

    private val internetConnectionByCellular =
        connectivityManager.getConnectivityStateByTransport(NetworkCapabilities.TRANSPORT_CELLULAR)

    private val internetConnectionByWifi =
        connectivityManager.getConnectivityStateByTransport(NetworkCapabilities.TRANSPORT_WIFI)

    /**
     * Any AVAILABLE transport wins, and LOST and UNAVAILABLE both become UNAVAILABLE, so this
     * stream never carries LOST; for example, Wi-Fi LOST with cellular AVAILABLE gives AVAILABLE.
     */
    val internetConnection: Flow<ConnectivityState> = combine(internetConnectionByWifi, internetConnectionByCellular) { v ->
        if (v.any { it == ConnectivityState.AVAILABLE }) ConnectivityState.AVAILABLE
        else ConnectivityState.UNAVAILABLE
    }.distinctUntilChanged()
}
