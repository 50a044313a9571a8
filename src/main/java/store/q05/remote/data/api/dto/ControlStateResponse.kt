/*
 * Describes a vehicle's control state as decoded from JSON by kotlinx.serialization, mapping the
 * snake_case keys to Kotlin names through SerialName.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a response that omits keys still decodes to an empty vehicle
 * id, empty maps, TTL limits of 300 and 3600, and three policy options.
 */
@Serializable
data class ControlStateResponse(
    @SerialName("vehicle_id")
    val vehicleId: String = "",

    val agent: ControlGate = ControlGate(),

    val factory: ControlGate = ControlGate(),

    val actions: Map<String, ActionMeta> = emptyMap(),

    val commands: Map<String, Map<String, String>> = emptyMap(),

    @SerialName("ttl_default")
    val ttlDefault: Int = 300,

    @SerialName("ttl_max")
    val ttlMax: Int = 3600,

    @SerialName("ack_timeout_seconds")
    val ackTimeoutSeconds: Int = 120,

    @SerialName("policy_options")
    val policyOptions: List<String> = listOf("timed", "permanent", "stock"),
)
