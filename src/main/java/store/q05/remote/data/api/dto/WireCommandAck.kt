package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Bare acknowledgement of a sent command; its id is polled through the command status call.
 */
@Serializable
data class WireCommandAck(
    @SerialName("command_id") val commandId: String,
    val status: String = "pending",
)
