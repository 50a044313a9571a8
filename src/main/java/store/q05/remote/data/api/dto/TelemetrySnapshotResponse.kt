/*
 * Holds a decoded telemetry snapshot: a vehicle id, optional timestamps, row counters and the rows
 * themselves.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only vehicle_id must appear in the JSON; a missing field falls back to null, zero or an empty
 * list.
 */
@Serializable
data class TelemetrySnapshotResponse(
    @SerialName("vehicle_id") val vehicleId: String,
    @SerialName("generated_at") val generatedAt: String? = null,
    @SerialName("time_msk") val timeMsk: String? = null,
    @SerialName("total_rows") val totalRows: Int = 0,
    val described: Int = 0,
    val count: Int = 0,
    val data: List<TelemetryRowDto> = emptyList(),
)
