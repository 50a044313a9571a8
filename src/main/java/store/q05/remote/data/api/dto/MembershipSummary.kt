/*
 * Holds one vehicle's members, transfers and invites, and derives its owner and drivers from the
 * member list.
 */
package store.q05.remote.data.api.dto

/**
 * Loaded membership snapshot of one vehicle.
 */
data class MembershipSummary(
    val vehicleId: String,
    val members: List<MemberDto>,
    val transfers: List<TransferDto>,
    val invites: List<InviteDto>,
) {
    val owner: MemberDto? get() = members.firstOrNull { it.isOwner }
    /**
     * With no owner, a null userId still returns true, because null equals null.
     */
    fun isOwnedBy(userId: Long?): Boolean = owner?.userId == userId
    val drivers: List<MemberDto> get() = members.filter { !it.isOwner }
}
