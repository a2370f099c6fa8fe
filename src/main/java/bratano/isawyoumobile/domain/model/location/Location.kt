/*
 * Plain coordinate triple that LocationSender sends to the server.
 */
package bratano.isawyoumobile.domain.model.location

data class Location(
    val longitude: Double,
    val latitude: Double,
    val altitude: Double
)
