/*
 * Holds a remote-control mode status decoded with kotlinx.serialization, pairing the requested
 * mode with the confirmed and agent-reported values, a mismatch flag, keeper settings and
 * timestamps kept as raw strings.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload that lacks any of these keys still decodes, with
 * requested falling back to off and the nullable fields to null.
 */
@Serializable
data class RcModeStatus(
    @SerialName("vehicle_id") val vehicleId: String = "",
    val requested: String = "off",
    val confirmed: String? = null,
    @SerialName("agent_reported") val agentReported: String? = null,
    val mismatch: Boolean = false,
    @SerialName("keeper_active") val keeperActive: Boolean = false,
    @SerialName("keeper_policy") val keeperPolicy: String? = null,
    @SerialName("keeper_expires_at") val keeperExpiresAt: String? = null,
    @SerialName("requested_at") val requestedAt: String? = null,
    @SerialName("confirmed_at") val confirmedAt: String? = null,
    @SerialName("agent_status_at") val agentStatusAt: String? = null,
    val display: String? = null,
)
