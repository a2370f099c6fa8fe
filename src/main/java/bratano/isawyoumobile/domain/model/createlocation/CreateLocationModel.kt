/*
 * Holds one position with longitude, latitude, altitude and two dates kept as plain strings.
 */
package bratano.isawyoumobile.domain.model.createlocation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Dates serialize as gps_date and mobile_date; coordinates keep their property names.
 */
@Serializable
data class CreateLocationModel(val longitude: Double, val latitude: Double, val altitude: Double,
                               @SerialName("gps_date") val gpsDate: String,
                               @SerialName("mobile_date") val mobileDate: String)
