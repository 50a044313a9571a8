/*
 * Serializable freshness status whose properties map to snake_case JSON keys through SerialName.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When a field is absent from the JSON, decoding uses the defaults: not fresh, no timestamp and a
 * 3600-second window.
 */
@Serializable
data class Freshness(
    @SerialName("is_fresh") val isFresh: Boolean = false,
    @SerialName("last_received_at") val lastReceivedAt: String? = null,
    @SerialName("fresh_window_seconds") val freshWindowSeconds: Int = 3600,
)
