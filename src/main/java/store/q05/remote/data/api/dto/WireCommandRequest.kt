package store.q05.remote.data.api.dto

import kotlinx.serialization.Serializable

/**
 * A factory (wire) command goes under `cmd`, an agent action under `action`; one of them is set.
 */
@Serializable
data class WireCommandRequest(
    val cmd: String? = null,
    val action: String? = null,
    val params: Map<String, String> = emptyMap(),
)
