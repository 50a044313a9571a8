package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Current status of one command; `contour` is "factory" for wire commands, "agent" otherwise.
 */
@Serializable
data class CommandStatusDto(
    @SerialName("command_id") val commandId: String,
    val status: String = "pending",
    val contour: String? = null,
    val detail: String? = null,
)
