/*
 * Holds one release record decoded with kotlinx.serialization; every property has a default, so a
 * JSON object lacking any key still decodes, leaving null or false there.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the JSON keys package, version_code and updated_at onto these Kotlin property
 * names.
 */
@Serializable
data class ReleaseInfo(
    @SerialName("package") val appPackage: String?  = null,
    val published: Boolean = false,
    val version: String?    = null,
    @SerialName("version_code") val versionCode: Int? = null,
    val sha256: String?     = null,
    val size: Long?         = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    val notes: String?      = null,
    val download: String?   = null,
)
