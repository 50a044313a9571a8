package store.q05.remote.data.api.dto

import kotlinx.serialization.Serializable

/**
 * Bare paginated list of vehicles; only the page's items are read.
 */
@Serializable
data class VehiclePaginator(
    val data: List<VehicleDto> = emptyList(),
)
