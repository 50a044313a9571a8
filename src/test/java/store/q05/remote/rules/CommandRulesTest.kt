/*
 * Pins the texts, icons, allowed actions and TTL choices used for remote commands. Status texts
 * and icons are keyed on exact codes. Icons come from two separate tables, one for wire codes and
 * one for agent actions, and each falls back to ic_car_remote.
 */
package store.q05.remote.rules

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import store.q05.remote.R
import store.q05.remote.data.api.dto.RcCommandType
import store.q05.remote.util.CommandIcons
import store.q05.remote.util.CommandStatusText
import store.q05.remote.util.TtlChips

class CommandRulesTest {

    @Test
    fun statusTextNamesEachStatusAndOnlyFinalOnesAreTerminal() {
        assertEquals("машина подтвердила исполнение", CommandStatusText.describe("success"))
        assertEquals("машина ответила отказом", CommandStatusText.describe("failed"))
        assertEquals("исполнение завершилось ошибкой", CommandStatusText.describe("error"))
        assertEquals("машина не ответила в пределах TTL", CommandStatusText.describe("timeout"))
        assertEquals("команда записана, ещё не опубликована", CommandStatusText.describe("pending"))
        // Only "sent" is worded by the second argument, which tells a factory frame from an agent
        // command.
        assertEquals("кадр ушёл заводу, ждём commands/res", CommandStatusText.describe("sent", "factory"))
        assertEquals("команда ушла агенту, ждём result", CommandStatusText.describe("sent", "agent"))
        // An unknown status is returned as given.
        assertEquals("queued_on_edge", CommandStatusText.describe("queued_on_edge"))
        for (s in listOf("success", "failed", "error", "timeout")) assertTrue(s, CommandStatusText.isTerminal(s))
        // Terminal status is matched case by case, so "SUCCESS" does not count.
        for (s in listOf("pending", "sent", "queued_on_edge", "SUCCESS")) assertFalse(s, CommandStatusText.isTerminal(s))
    }

    @Test
    fun everyCatalogCommandHasAnIconAndUnknownCodesGetTheRemote() {
        val wire = listOf("LockDoor", "UnlockDoor", "OpenWindow", "WindowSlit", "CloseWindow", "OpenAir", "CloseAir",
            "ReserveOpenAir", "SeatHeating", "OpenTrunk", "CloseTrunk", "RemoteSearchCar", "QueryVehicleInfo")
        // Every catalog wire code and each allowed agent action must map to something other than
        // the fallback icon.
        for (code in wire) assertNotEquals(code, R.drawable.ic_car_remote, CommandIcons.forWire(code))
        for (action in RcCommandType.ALLOWED) assertNotEquals(action, R.drawable.ic_car_remote, CommandIcons.forAgent(action))
        assertEquals(R.drawable.ic_car_lock, CommandIcons.forWire("LockDoor"))
        assertEquals(R.drawable.ic_car_unlock, CommandIcons.forWire("UnlockDoor"))
        assertEquals(R.drawable.ic_car_battery, CommandIcons.forAgent("keepawake_hold"))
        assertEquals(R.drawable.ic_car_low_battery, CommandIcons.forAgent("keepawake_release"))
        // Exact codes, and the two kinds are looked up apart.
        assertEquals(R.drawable.ic_car_remote, CommandIcons.forWire("lockdoor"))
        assertEquals(R.drawable.ic_car_remote, CommandIcons.forWire("get_state"))
        assertEquals(R.drawable.ic_car_remote, CommandIcons.forAgent("LockDoor"))
    }

    @Test
    fun onlyTheSixAgentActionsAreAllowedExactly() {
        assertEquals(6, RcCommandType.ALLOWED.size)
        for (a in listOf("keepawake_hold", "keepawake_release", "keepawake_policy", "get_state", "wttsp_restart", "factory_restore")) {
            assertTrue(a, RcCommandType.isAllowed(a))
        }
        // Allowed names match exactly: no case folding and no trimming, and wire codes are not
        // agent actions.
        for (a in listOf("GET_STATE", "get_state ", "", "LockDoor", "reboot")) assertFalse(a, RcCommandType.isAllowed(a))
    }

    @Test
    fun ttlChipsKeepStepsExtraAndCurrentWithinBoundsSortedOnce() {
        // Read from these cases: the steps 60, 300, 900, 1800 and 3600 are kept up to the first
        // argument. The second and third arguments join them only from 10 up to that cap, and the
        // result is sorted without duplicates. So (600, 0, 45) drops 900 and up and the 0, and
        // adds 45; (900, 300, 9) counts 300 once and drops 9.
        assertEquals(listOf(45, 60, 300), TtlChips.choices(600, 0, 45))
        assertEquals(listOf(10, 60, 120, 300, 900, 1800, 3600), TtlChips.choices(3600, 120, 10))
        assertEquals(listOf(60, 300, 900), TtlChips.choices(900, 300, 9))
    }
}
