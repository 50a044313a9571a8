/*
 * Models an API response wrapping optional release info with a success flag.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding proceed when either field is absent from input.
 */
@Serializable
data class ReleaseEnvelope(
    val success: Boolean = false,
    val data: ReleaseInfo? = null,
)
