/*
 * Wraps an API response as a success flag, an optional typed payload and a raw JSON error object.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import store.q05.remote.util.LaravelErrorParser

@Serializable
data class ApiEnvelope<T>(
    val success: Boolean = false,
    val data: T? = null,
    val error: JsonObject? = null,
) {
    /**
     * Passes the error object to LaravelErrorParser as is, even when it is null.
     */
    fun errorMessage(): String? = LaravelErrorParser.messageFrom(error)
}
