package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One command of the history: a wire command carries `cmd`, an agent action `action`.
 */
@Serializable
data class VehicleCommandDto(
    @SerialName("command_id") val commandId: String,
    val cmd: String? = null,
    val action: String? = null,
    val status: String = "pending",
    @SerialName("created_at") val createdAt: String? = null,
)
