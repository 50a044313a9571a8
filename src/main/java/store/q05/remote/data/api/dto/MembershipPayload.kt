package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Membership aggregate of a single vehicle.
 */
@Serializable
data class MembershipPayload(
    @SerialName("vehicle_id") val vehicleId: String? = null,
    val members: List<MemberDto> = emptyList(),
    val transfers: List<TransferDto> = emptyList(),
    val invites: List<InviteDto> = emptyList(),
)
