/*
 * Carries one invite, decoded from or encoded to JSON with kotlinx.serialization.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only invite_id is required; absent keys become null, except role, which becomes "driver", and
 * status, which becomes "pending".
 */
@Serializable
data class InviteDto(
    @SerialName("invite_id") val inviteId: Long,
    val token: String? = null,
    val phone: String? = null,
    val role: String = "driver",
    val status: String = "pending",
    @SerialName("expires_at") val expiresAt: String? = null,
)
