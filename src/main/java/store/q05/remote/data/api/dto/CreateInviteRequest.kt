/*
 * Serializable request body that carries a phone number and a role string for creating an invite.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateInviteRequest(
    val phone: String,
    val role: String,
)
