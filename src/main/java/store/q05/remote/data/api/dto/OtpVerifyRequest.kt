/*
 * Request body with the phone number and the code to verify.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class OtpVerifyRequest(
    val phone: String,
    val code: String,
)
