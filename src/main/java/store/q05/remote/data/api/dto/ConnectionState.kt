/*
 * Holds a connection state and two time values as raw strings, with snake_case JSON keys mapped
 * onto them.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so a missing key decodes to null instead of failing
 * deserialization.
 */
@Serializable
data class ConnectionState(
    val state: String? = null,
    @SerialName("agent_last_seen_at") val agentLastSeenAt: String? = null,
    @SerialName("tsp_last_decoded_at") val tspLastDecodedAt: String? = null,
)
