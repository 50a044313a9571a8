/*
 * Checks how a telemetry snapshot becomes screen rows: which rows are readable, how they are
 * grouped, and how values and units are shown.
 */
package store.q05.remote.rules

import org.junit.Assert.assertEquals
import org.junit.Test
import store.q05.remote.data.api.dto.TelemetryRowDto
import store.q05.remote.data.api.dto.TelemetrySnapshotResponse
import store.q05.remote.util.TelemetryRowUi
import store.q05.remote.util.groupedTelemetry
import store.q05.remote.util.readableTelemetry
import store.q05.remote.util.unmappedTelemetry

class TelemetryUiTest {
    private val snapshot = TelemetrySnapshotResponse(
        vehicleId = "veh-1",
        data = listOf(
            TelemetryRowDto("range", "Запас хода", "Пробег", "км", 74.0, described = true, timeMsk = "12:00:00"),
            TelemetryRowDto("soc", "Заряд", "Батарея", "%", 82.5, described = true),
            TelemetryRowDto("0x5F1.b3", "0x5F1.b3", "", "", 205.0),
            TelemetryRowDto("odometer", "", "Пробег", " ", 12450.0, described = true),
            TelemetryRowDto("gear", "Передача", " ", null, 3.0, display = "D", described = true),
            TelemetryRowDto("door", "Дверь", "Кузов", described = true),
        ),
    )

    @Test
    fun groupsFollowFirstAppearanceAndHoldOnlyDescribedRows() {
        val groups = groupedTelemetry(snapshot)
        // Groups follow first appearance. The blank group of "gear" lands in "Прочее", and the
        // undescribed "0x5F1.b3" row joins no group.
        assertEquals(listOf("Пробег", "Батарея", "Прочее", "Кузов"), groups.map { it.name })
        // A blank label falls back to the key.
        assertEquals(listOf("Запас хода", "odometer"), groups[0].rows.map { it.label })
        assertEquals(5, readableTelemetry(snapshot).size)
        // The undescribed row is shown apart under "Прочее", labelled by its key, with 205.0
        // printed as "205".
        assertEquals(listOf(TelemetryRowUi("Прочее", "0x5F1.b3", "205", null, null, false)), unmappedTelemetry(snapshot))
    }

    @Test
    fun rowsFormatValuesAndDropBlankUnits() {
        val rows = readableTelemetry(snapshot)
        // Whole values lose ".0", 82.5 stays, display "D" replaces 3.0, and a row with no value
        // shows "—"; blank and null units both become null.
        assertEquals(listOf("74", "82.5", "12450", "D", "—"), rows.map { it.value })
        assertEquals(listOf("км", "%", null, null, null), rows.map { it.unit })
        assertEquals("12:00:00", rows[0].time)
    }
}
