/*
 * Display-ready telemetry row; unit and time may be null.
 */
package store.q05.remote.util

data class TelemetryRowUi(
    val group: String,
    val label: String,
    val value: String,
    val unit: String?,
    val time: String?,
    val described: Boolean
)
