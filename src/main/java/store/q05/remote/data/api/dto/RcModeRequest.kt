/*
 * Serializable body with a required mode and an optional ttl_sec that defaults to null.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RcModeRequest(
    val mode: String,
    @SerialName("ttl_sec") val ttlSec: Int? = null
)
