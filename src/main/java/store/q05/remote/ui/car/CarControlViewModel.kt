/*
 * Holds the car screen's state in one StateFlow and its one-shot failures in a buffered channel.
 * start() checks the session, loads the vehicle list, picks a car and loads it, then checks for a
 * newer release. loadCar() fills the state from the state, telemetry, RC-mode and control calls,
 * in that order. Commands go through runCommand(), which sends one, polls its status once a second
 * and marks busyCommand until it ends. A blank vehicleId stops the car, gate and command actions.
 */
package store.q05.remote.ui.car

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import store.q05.remote.data.api.dto.RcCommandType
import store.q05.remote.data.api.dto.ReleaseInfo
import store.q05.remote.data.api.dto.VehicleDto
import store.q05.remote.data.api.dto.WireCommandRequest
import store.q05.remote.data.api.dto.isUpdateAvailable
import store.q05.remote.data.repo.ApiResult
import store.q05.remote.data.repo.AuthRepository
import store.q05.remote.data.repo.ReleaseRepository
import store.q05.remote.data.repo.VehicleRepository
import store.q05.remote.data.token.TokenStore
import store.q05.remote.update.UpdateManager
import store.q05.remote.util.CommandIcons
import store.q05.remote.util.CommandStatusText
import store.q05.remote.util.TelemetryGroupUi
import store.q05.remote.util.TelemetryRowUi
import store.q05.remote.util.groupedTelemetry
import store.q05.remote.util.unmappedTelemetry

/**
 * Экран управления автомобилем: состояние, телеметрия, RC-режим, команды
 * заводского и агентского контуров и обновление приложения.
 */
@HiltViewModel
class CarControlViewModel @Inject constructor(
    private val authRepo: AuthRepository,
    private val vehicleRepo: VehicleRepository,
    private val releaseRepo: ReleaseRepository,
    private val updateManager: UpdateManager,
    private val tokenStore: TokenStore,
) : ViewModel() {

    data class WireItem(val code: String, val label: String, val iconRes: Int)
    data class WireGroup(val name: String, val items: List<WireItem>)
    data class AgentAction(val action: String, val label: String)
    /**
     * note holds the status text that CommandStatusText.describe builds for the command's contour.
     */
    data class LastCommand(val command: String, val status: String, val note: String)

    /**
     * rcRequested and keepawakePolicy start at "off" and "timed" until the server reports them.
     * ackTimeoutSeconds starts at 120, is replaced from the control catalogue, and sets how many
     * one-second polls a command gets.
     */
    data class CarUiState(
        val vehicleId: String = "",
        val title: String = "",
        val vehicles: List<VehicleDto> = emptyList(),
        val vehiclesError: String? = null,
        val isLoading: Boolean = false,
        val connectionState: String? = null,
        val lastSeen: String? = null,
        val updatedAt: String? = null,
        val odometerKm: Double? = null,
        val socPercent: Double? = null,
        val rangeKm: Double? = null,
        val hvVoltage: Double? = null,
        val batt12v: Double? = null,
        val telemetryGroups: List<TelemetryGroupUi> = emptyList(),
        val telemetryUnmapped: List<TelemetryRowUi> = emptyList(),
        val telemetryDescribed: Int = 0,
        val telemetryTime: String? = null,
        val telemetryError: String? = null,
        val rcRequested: String = "off",
        val keepawakePolicy: String = "timed",
        val wireGroups: List<WireGroup> = emptyList(),
        val agentActions: List<AgentAction> = emptyList(),
        val factoryAllowed: Boolean = false,
        val agentAllowed: Boolean = false,
        val factoryReason: String? = null,
        val ackTimeoutSeconds: Int = 120,
        val busyCommand: String? = null,
        val lastCommand: LastCommand? = null,
        val modelLoaded: Boolean = false,
        val modelDetail: String = "",
        val release: ReleaseInfo? = null,
        val updateAvailable: Boolean = false,
        val downloadInProgress: Boolean = false,
    )

    private val _state = MutableStateFlow(CarUiState())
    val state: StateFlow<CarUiState> = _state.asStateFlow()

    /**
     * Buffered, so send() does not suspend until the buffer fills; receiveAsFlow() delivers each
     * event once, to a single collector.
     */
    private val _events = Channel<CarControlEvent>(Channel.BUFFERED)
    val events: Flow<CarControlEvent> = _events.receiveAsFlow()

    /** Показ экрана: проверка сессии, список машин, текущая машина, релиз. */
    fun start() {
        viewModelScope.launch {
            // me() has already cleared the token on Error; a network failure keeps the session.
            if (authRepo.me() is ApiResult.Error) {
                _events.send(CarControlEvent.SessionExpired)
                return@launch
            }
            fetchVehicles()
            val s = _state.value
            // The current id is kept if the list failed to load or if the list contains it;
            // otherwise the first car is taken, or "" for an empty list, which openVehicle()
            // leaves unloaded. For example, with an empty current id and cars A and B, no id
            // matches, so A is opened.
            val keep = s.vehiclesError != null || s.vehicles.any { it.vehicleId == s.vehicleId }
            val id = if (keep) s.vehicleId else s.vehicles.firstOrNull()?.vehicleId.orEmpty()
            openVehicle(id)
            // Runs only after the car has fully loaded; a failed release call leaves the release
            // fields untouched.
            checkRelease()
        }
    }

    fun loadVehicles() {
        viewModelScope.launch { fetchVehicles() }
    }

    /**
     * Chooses the car that the car screen shows; its start() loads it, so the car is not loaded
     * twice at once with an older reply landing last.
     */
    fun selectVehicle(vehicleId: String) {
        _state.update { it.copy(vehicleId = vehicleId) }
    }

    fun logout() {
        authRepo.logout()
        // Resetting to a fresh CarUiState also drops the vehicle id, so the next start() picks the
        // first car of the list.
        _state.value = CarUiState()
    }

    fun refresh() {
        val id = _state.value.vehicleId
        if (id.isNotBlank()) viewModelScope.launch { loadCar(id) }
    }

    fun refreshGates() {
        val id = _state.value.vehicleId
        if (id.isNotBlank()) viewModelScope.launch { loadControl(id) }
    }

    fun setRcMode(on: Boolean) {
        val id = _state.value.vehicleId
        if (id.isBlank()) return
        viewModelScope.launch {
            when (val r = vehicleRepo.setRcMode(id, on)) {
                is ApiResult.Success -> _state.update { it.copy(rcRequested = r.data.requested) }
                else -> _events.send(CarControlEvent.CommandFailed(r.errorText))
            }
        }
    }

    fun runFactoryCommand(code: String, params: Map<String, String>) {
        // The label comes from the catalogue when the code is listed there; otherwise the raw code
        // is shown.
        val label = _state.value.wireGroups.flatMap { it.items }.firstOrNull { it.code == code }?.label ?: code
        runCommand(label, WireCommandRequest(cmd = code, params = params), "factory")
    }

    fun runAgentCommand(action: String, params: Map<String, String>) {
        // Actions outside RcCommandType's allowed set fail at once with a snackbar and never reach
        // the server; trySend is used because this is not a coroutine.
        if (!RcCommandType.isAllowed(action)) {
            _events.trySend(CarControlEvent.CommandFailed("Команда $action не поддерживается"))
            return
        }
        val label = _state.value.agentActions.firstOrNull { it.action == action }?.label ?: action
        runCommand(label, WireCommandRequest(action = action, params = params), "agent")
    }

    fun runKeepawakePolicy(policy: String) {
        // The chosen policy is shown before the command is sent and stays even if the command
        // fails, until a successful RC-mode read in loadCar() replaces it.
        _state.update { it.copy(keepawakePolicy = policy) }
        runAgentCommand(RcCommandType.KEEPAWAKE_POLICY, mapOf("policy" to policy))
    }

    /** Отчёт WebView-модели автомобиля о загрузке. */
    fun onModelReport(loaded: Boolean, detail: String) {
        _state.update { it.copy(modelLoaded = loaded, modelDetail = detail) }
    }

    /** Скачать опубликованный APK и открыть установщик. */
    fun installUpdate() {
        val release = _state.value.release ?: return
        if (_state.value.downloadInProgress) return
        viewModelScope.launch {
            _state.update { it.copy(downloadInProgress = true) }
            val outcome = updateManager.download(release)
            _state.update { it.copy(downloadInProgress = false) }
            // If the download succeeds but the installer cannot be opened, the failure carries the
            // manual install URL; a successful open yields null and no snackbar.
            val failure = when (outcome) {
                is UpdateManager.Outcome.Downloaded ->
                    if (updateManager.openInstaller(outcome.file)) null
                    else "Не удалось открыть установщик. Скачайте APK вручную: ${updateManager.manualInstallUrl()}"
                is UpdateManager.Outcome.Failed -> outcome.reason
            }
            failure?.let { _events.send(CarControlEvent.CommandFailed(it)) }
        }
    }

    private suspend fun fetchVehicles() {
        when (val r = vehicleRepo.listVehicles()) {
            is ApiResult.Success -> _state.update { it.copy(vehicles = r.data, vehiclesError = null) }
            else -> _state.update { it.copy(vehiclesError = r.errorText) }
        }
    }

    /** Сделать машину текущей (название — из списка, если она там есть) и загрузить её. */
    private suspend fun openVehicle(id: String) {
        _state.update { s ->
            val v = s.vehicles.firstOrNull { it.vehicleId == id }
            // The title falls back from the list entry's name to its model. The old title is kept
            // only when the id is unchanged, so switching to a car missing from the list leaves
            // the title blank.
            s.copy(vehicleId = id, title = v?.name ?: v?.model ?: s.title.takeIf { s.vehicleId == id }.orEmpty())
        }
        if (id.isNotBlank()) loadCar(id)
    }

    private suspend fun loadCar(id: String) {
        _state.update { it.copy(isLoading = true) }
        // A failed state call leaves the figures unknown rather than those of another car.
        val st = (vehicleRepo.getVehicleState(id) as? ApiResult.Success)?.data
        val battery = st?.battery?.battery
        _state.update {
            it.copy(
                connectionState = st?.connection?.state,
                lastSeen = st?.connection?.agentLastSeenAt,
                updatedAt = st?.freshness?.lastReceivedAt,
                socPercent = st?.battery?.charge?.soc?.value,
                rangeKm = battery?.range?.value,
                hvVoltage = battery?.hvVoltage?.value,
                batt12v = battery?.batt12vV?.value,
                odometerKm = battery?.odometer?.value,
            )
        }
        // A failed telemetry call keeps the previous groups and only sets telemetryError, unlike
        // the state figures above.
        when (val t = vehicleRepo.telemetrySnapshot(id)) {
            is ApiResult.Success -> _state.update {
                it.copy(
                    telemetryGroups = groupedTelemetry(t.data),
                    telemetryUnmapped = unmappedTelemetry(t.data),
                    telemetryDescribed = t.data.described,
                    telemetryTime = t.data.timeMsk,
                    telemetryError = null,
                )
            }
            else -> _state.update { it.copy(telemetryError = t.errorText) }
        }
        (vehicleRepo.rcMode(id) as? ApiResult.Success)?.data?.let { rc ->
            _state.update { it.copy(rcRequested = rc.requested, keepawakePolicy = rc.keeperPolicy ?: "timed") }
        }
        // The control catalogue loads last, and isLoading is cleared only after it, so isLoading
        // stays true across all four calls.
        loadControl(id)
        _state.update { it.copy(isLoading = false) }
    }

    /** Каталог команд и гейты контуров. */
    private suspend fun loadControl(id: String) {
        // When the control call fails, both contours are closed and the error text goes into
        // factoryReason; the previous catalogue stays.
        when (val r = vehicleRepo.control(id)) {
            is ApiResult.Success -> {
                val c = r.data
                // Each catalogue group becomes a WireGroup with an icon for each command code; an
                // action with a blank label is shown by its action name.
                _state.update {
                    it.copy(
                        wireGroups = c.commands.map { (group, cmds) ->
                            WireGroup(group, cmds.map { (code, label) -> WireItem(code, label, CommandIcons.forWire(code)) })
                        },
                        agentActions = c.actions.map { (action, meta) -> AgentAction(action, meta.label.ifBlank { action }) },
                        factoryAllowed = c.factory.allowed,
                        agentAllowed = c.agent.allowed,
                        factoryReason = c.factory.reason,
                        ackTimeoutSeconds = c.ackTimeoutSeconds,
                    )
                }
            }
            else -> _state.update { it.copy(factoryAllowed = false, agentAllowed = false, factoryReason = r.errorText) }
        }
    }

    /**
     * Отправить команду и раз в секунду опрашивать её статус, пока он не станет
     * терминальным или не выйдет ack-таймаут каталога.
     */
    private fun runCommand(name: String, request: WireCommandRequest, contour: String) {
        val id = _state.value.vehicleId
        if (id.isBlank()) return
        viewModelScope.launch {
            // busyCommand is set for the whole send-and-poll run and cleared at the end, whether
            // the send succeeded or failed.
            _state.update { it.copy(busyCommand = name) }
            when (val r = vehicleRepo.sendCommand(id, request)) {
                is ApiResult.Success -> {
                    var status = r.data.status
                    // Counting polls instead of reading the clock keeps the timeout right under a
                    // paused test clock too.
                    val polls = _state.value.ackTimeoutSeconds.coerceAtLeast(1)
                    for (i in 1..polls) {
                        delay(1000)
                        (vehicleRepo.commandStatus(id, r.data.commandId) as? ApiResult.Success)?.let { status = it.data.status }
                        // Example: with ackTimeoutSeconds 3 and the status still pending after the
                        // third poll, the status becomes "timeout" and is shown in that last
                        // update.
                        if (i == polls && !CommandStatusText.isTerminal(status)) status = "timeout"
                        _state.update {
                            it.copy(lastCommand = LastCommand(name, status, CommandStatusText.describe(status, contour)))
                        }
                        // A terminal status ends polling early; each non-terminal status seen
                        // along the way is still shown.
                        if (CommandStatusText.isTerminal(status)) break
                    }
                }
                else -> _events.send(CarControlEvent.CommandFailed(r.errorText))
            }
            _state.update { it.copy(busyCommand = null) }
        }
    }

    private suspend fun checkRelease() {
        // A failed release call returns quietly and leaves any earlier release info in place.
        val release = (releaseRepo.release() as? ApiResult.Success)?.data ?: return
        _state.update {
            // Availability compares the release against the installed version code.
            it.copy(release = release, updateAvailable = isUpdateAvailable(release, updateManager.installedVersion().code))
        }
    }

    /**
     * Success maps to an empty string; the failure branches use the message as snackbar or error
     * text.
     */
    private val ApiResult<*>.errorText: String
        get() = when (this) {
            is ApiResult.Error -> message
            is ApiResult.NetworkError -> message
            is ApiResult.Success -> ""
        }
}
