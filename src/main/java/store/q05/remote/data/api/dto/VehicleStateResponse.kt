/*
 * Holds the decoded JSON state of one vehicle, nesting its connection, freshness, metric, battery
 * and certificate data.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the JSON key vehicle_id is required; any other missing key falls back to null, or to an
 * empty list for metrics.
 */
@Serializable
data class VehicleStateResponse(
    @SerialName("vehicle_id") val vehicleId: String,
    val tuid: String? = null,
    val status: String? = null,
    val connection: ConnectionState? = null,
    val freshness: Freshness? = null,
    val metrics: List<MetricDto> = emptyList(),
    val battery: BatterySnapshot? = null,
    val certificate: CertificateInfo? = null
)
