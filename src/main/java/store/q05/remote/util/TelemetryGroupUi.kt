package store.q05.remote.util

/**
 * Именованная группа строк телеметрии для UI.
 */

data class TelemetryGroupUi(
    val name: String,
    val rows: List<TelemetryRowUi>
)
