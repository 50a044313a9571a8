/*
 * Splits snapshot rows by the described flag and converts each through one mapper with fallbacks;
 * grouping reuses the readable list, keeping first-appearance order.
 */
package store.q05.remote.util

import store.q05.remote.data.api.dto.TelemetryRowDto
import store.q05.remote.data.api.dto.TelemetrySnapshotResponse

fun readableTelemetry(snapshot: TelemetrySnapshotResponse): List<TelemetryRowUi> =
    snapshot.data.filter { it.described }.map { row -> row.ui() }

// Нераспознанные метрики.
fun unmappedTelemetry(snapshot: TelemetrySnapshotResponse): List<TelemetryRowUi> =
    snapshot.data.filter { !it.described }.map { row -> row.ui() }

// Распознанные метрики, сгруппированные по группе в порядке появления.
fun groupedTelemetry(snapshot: TelemetrySnapshotResponse): List<TelemetryGroupUi> =
    readableTelemetry(snapshot)
        .groupBy { it.group }
        .map { (title, list) -> TelemetryGroupUi(title, list) }

/**
 * Fallbacks: a blank group becomes "Прочее", a blank label takes metric, display text wins over
 * the numeric value, otherwise a dash.
 */
private fun TelemetryRowDto.ui(): TelemetryRowUi = TelemetryRowUi(
    group = group.takeIf { it.isNotBlank() } ?: "Прочее",
    label = label.ifBlank { metric },
    value = display ?: value?.let { formatNumber(it) } ?: "—",
    unit = unit?.takeIf { it.isNotBlank() },
    time = timeMsk,
    described = described
)

/**
 * Whole numbers drop the fraction: 5.0 gives "5", while 5.25 stays "5.25".
 */
private fun formatNumber(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
