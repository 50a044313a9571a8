package store.q05.remote.data.api.dto

import kotlinx.serialization.Serializable

/**
 * Whether a command contour may be used now, and why not when it may not.
 */
@Serializable
data class ControlGate(
    val allowed: Boolean = false,
    val reason: String? = null,
)
