/*
 * Carries one user's profile fields, decoded from JSON with kotlinx.serialization.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only user_id is required; absent keys become null, except is_verified, which becomes false.
 */
@Serializable
data class MeResponse(
    @SerialName("user_id") val userId: Long,
    val name: String? = null,
    val phone: String? = null,
    @SerialName("is_verified") val isVerified: Boolean = false,
    @SerialName("last_login_at") val lastLoginAt: String? = null,
)
