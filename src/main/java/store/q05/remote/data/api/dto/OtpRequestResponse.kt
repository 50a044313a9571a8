/*
 * Server reply to an OTP request; a missing ttl_seconds decodes as 300 and a missing stub as
 * false.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OtpRequestResponse(
    val phone: String,
    @SerialName("ttl_seconds") val ttlSeconds: Int = 300,
    val stub: Boolean = false,
)
