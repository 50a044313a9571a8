package store.q05.remote.data.api.dto

import kotlinx.serialization.Serializable

/**
 * Bare paginated command history; only the page's items are read.
 */
@Serializable
data class CommandPaginator(
    val data: List<VehicleCommandDto> = emptyList(),
)
