package store.q05.remote.ui.car

/**
 * One-shot events of the car screen, shown as snackbars.
 */
sealed class CarControlEvent {
    data object SessionExpired : CarControlEvent()
    data class CommandFailed(val message: String) : CarControlEvent()
}
