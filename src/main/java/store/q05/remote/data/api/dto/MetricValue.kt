/*
 * Holds one metric reading decoded from JSON by kotlinx.serialization; each field defaults to
 * null, so a missing key decodes as null instead of failing.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The numeric value and valueText are separate nullable fields, and sourceTs and receivedAt stay
 * unparsed strings.
 */
@Serializable
data class MetricValue(
    val value: Double? = null,
    @SerialName("value_text") val valueText: String? = null,
    val unit: String? = null,
    val status: String? = null,
    val source: String? = null,
    @SerialName("can_id") val canId: String? = null,
    @SerialName("can_name") val canName: String? = null,
    @SerialName("source_ts") val sourceTs: String? = null,
    @SerialName("received_at") val receivedAt: String? = null,
)
