/*
 * Holds a battery card decoded with kotlinx.serialization; every field is nullable with a null
 * default, and four metrics use snake_case JSON keys.
 */
package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The null defaults let a payload that leaves out any key still decode, with that property left
 * null.
 */
@Serializable
data class BatteryCard(
    val title: String? = null,
    @SerialName("hv_voltage") val hvVoltage: MetricValue? = null,
    @SerialName("hv_current") val hvCurrent: MetricValue? = null,
    @SerialName("batt12v_v") val batt12vV: MetricValue? = null,
    @SerialName("battery_temp") val batteryTemp: MetricValue? = null,
    val range: MetricValue? = null,
    val odometer: MetricValue? = null
)
