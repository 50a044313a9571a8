/*
 * Battery report data class whose defaults let a payload that omits any key still decode.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class BatterySnapshot(
    val available: Boolean = false,
    val charge: ChargeCard? = null,
    val battery: BatteryCard? = null,
)
