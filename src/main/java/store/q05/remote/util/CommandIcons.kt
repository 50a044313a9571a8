/*
 * Picks the drawable resource shown for a command from one of two private tables, one for wire
 * codes and one for agent actions. The two functions are the only way in, each reading only its
 * own table. Several codes share an icon, such as the three window commands.
 */
package store.q05.remote.util

import store.q05.remote.R

/**
 * Маппинг кода команды → иконка. Wire-коды — то, что уходит в `cmd` и что видит
 * машина. Agent-команды — действия агента `action`. Неизвестный код получает общую
 * иконку пульта.
 */
object CommandIcons {

    /**
     * Keys are matched exactly and case-sensitively, so "openwindow" gets ic_car_remote, while
     * "WindowSlit" resolves to the window icon.
     */
    fun forWire(code: String): Int = WIRE_ICONS[code] ?: R.drawable.ic_car_remote

    /**
     * Reads only the agent table, so a wire code such as "LockDoor" passed here gets the fallback
     * icon.
     */
    fun forAgent(action: String): Int = AGENT_ICONS[action] ?: R.drawable.ic_car_remote

    private val WIRE_ICONS: Map<String, Int> = mapOf(
        "QueryVehicleInfo" to R.drawable.ic_car_status,
        "OpenWindow" to R.drawable.ic_car_window,
        "WindowSlit" to R.drawable.ic_car_window,
        "CloseWindow" to R.drawable.ic_car_window,
        "UnlockDoor" to R.drawable.ic_car_unlock,
        "LockDoor" to R.drawable.ic_car_lock,
        "OpenAir" to R.drawable.ic_car_climate,
        "CloseAir" to R.drawable.ic_car_ac,
        "RemoteSearchCar" to R.drawable.ic_car_honk,
        "OpenTrunk" to R.drawable.ic_car_trunk,
        "CloseTrunk" to R.drawable.ic_car_trunk,
        "SeatHeating" to R.drawable.ic_car_seat_heat,
        "ReserveOpenAir" to R.drawable.ic_car_refresh,
    )

    private val AGENT_ICONS: Map<String, Int> = mapOf(
        "keepawake_hold" to R.drawable.ic_car_battery,
        "keepawake_release" to R.drawable.ic_car_low_battery,
        "keepawake_policy" to R.drawable.ic_car_refresh,
        "get_state" to R.drawable.ic_car_status,
        "wttsp_restart" to R.drawable.ic_car_scanner,
        "factory_restore" to R.drawable.ic_car_tip,
    )
}
