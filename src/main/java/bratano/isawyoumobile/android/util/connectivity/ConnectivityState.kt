/*
 * The three states a transport flow can report; only AVAILABLE counts as online.
 */
package bratano.isawyoumobile.android.util.connectivity

enum class ConnectivityState {
    AVAILABLE,
    LOST,
    UNAVAILABLE
}
