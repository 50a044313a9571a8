/*
 * Serializable label with optional hint; defaults let decoding succeed when either key is absent.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class ActionMeta(
    val label: String = "",
    val hint: String? = null,
)
