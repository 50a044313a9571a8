/*
 * Describes one telemetry row decoded with kotlinx.serialization, mapping snake_case JSON keys to
 * camelCase properties.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only metric and label must be present; any other missing key takes its default, so group gets
 * the fixed fallback and described becomes false.
 */
@Serializable
data class TelemetryRowDto(
    val metric: String,
    val label: String,
    val group: String = "Прочее",
    val unit: String? = null,
    val value: Double? = null,
    val display: String? = null,
    val described: Boolean = false,
    @SerialName("can_id") val canId: String? = null,
    @SerialName("data_code") val dataCode: String? = null,
    @SerialName("received_at") val receivedAt: String? = null,
    @SerialName("time_msk") val timeMsk: String? = null,
)
