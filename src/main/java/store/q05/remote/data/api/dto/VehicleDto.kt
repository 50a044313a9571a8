/*
 * Holds one vehicle record for JSON decoding and encoding with kotlinx.serialization, mapping
 * snake_case keys to Kotlin properties.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and vehicle_id must be present when decoding; any other missing key falls back to null,
 * and a missing status falls back to pending.
 */
@Serializable
data class VehicleDto(
    val id: Long,
    @SerialName("vehicle_id") val vehicleId: String,
    val name: String? = null,
    val vin: String? = null,
    val model: String? = null,
    val status: String = "pending",
    @SerialName("connection_state") val connectionState: String? = null,
    @SerialName("last_seen_at") val lastSeenAt: String? = null,
    @SerialName("pairing_code") val pairingCode: String? = null,
    val tuid: String? = null,
    @SerialName("enrolled_at") val enrolledAt: String? = null,
)
