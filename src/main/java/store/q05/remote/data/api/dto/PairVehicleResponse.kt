/*
 * Serializable vehicle record: vehicleId is required, and every other field becomes null when its
 * key is missing.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps snake_case JSON keys onto the camelCase properties.
 */
@Serializable
data class PairVehicleResponse(
    @SerialName("vehicle_id")  val vehicleId: String,
    val name:                  String? = null,
    @SerialName("vin_last6")   val vinLast6: String? = null,
    val model:                 String? = null,
    val role:                  String? = null,
    val status:                String? = null,
    @SerialName("paired_at")   val pairedAt: String? = null
)
