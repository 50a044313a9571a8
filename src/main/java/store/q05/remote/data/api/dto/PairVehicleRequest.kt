package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The code goes out under both `code` and `pairing_code`; the invite token only when present.
 */
@Serializable
data class PairVehicleRequest(
    val code: String,
    @SerialName("pairing_code") val pairingCode: String,
    @SerialName("invite_token") val inviteToken: String? = null,
)
