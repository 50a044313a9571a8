/*
 * Serializable certificate details whose two fields stay null when the payload omits them.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CertificateInfo(
    @SerialName("expires_at") val expiresAt: String? = null,
    val status: String? = null,
)
