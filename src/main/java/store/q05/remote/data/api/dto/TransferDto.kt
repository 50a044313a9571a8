/*
 * Carries one transfer to and from JSON, mapping snake_case keys onto these properties.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only transferId is required when decoding; absent keys become null, and an absent status becomes
 * pending.
 */
@Serializable
data class TransferDto(
    @SerialName("transfer_id") val transferId: Long,
    @SerialName("from_user_id") val fromUserId: Long? = null,
    @SerialName("to_user_id") val toUserId: Long? = null,
    @SerialName("confirm_code") val confirmCode: String? = null,
    @SerialName("expires_at") val expiresAt: String? = null,
    val status: String = "pending"
)
