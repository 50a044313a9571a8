/*
 * Charge card payload: an optional title and five metric values, each null when its key is absent.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only maxTemp is renamed, and it maps to the serialized key max_temp.
 */
@Serializable
data class ChargeCard(
    val title: String? = null,
    val soc: MetricValue? = null,
    val status: MetricValue? = null,
    val current: MetricValue? = null,
    val voltage: MetricValue? = null,
    @SerialName("max_temp") val maxTemp: MetricValue? = null,
)
