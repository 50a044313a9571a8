/*
 * Reply to OTP verification; snake_case JSON keys map to these fields, and a missing token_type
 * decodes as "Bearer".
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OtpVerifyResponse(
    @SerialName("user_id") val userId: Long,
    @SerialName("access_token") val accessToken: String,
    @SerialName("token_type") val tokenType: String = "Bearer",
)
