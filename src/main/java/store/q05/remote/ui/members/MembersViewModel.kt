/*
 * Holds the member-management state for one vehicle in a StateFlow and turns repository results
 * into state changes. load stores the vehicleId and fills the members, invites and transfers
 * lists. inviteDriver, cancelInvite, revokeMember and startTransfer read that vehicleId back from
 * the state, so load has to run first or they send an empty id. Each action clears errorMessage
 * and calls the repository in viewModelScope. On success it edits the local lists rather than
 * reloading, and on failure it stores the message; success texts go into notice, which the init
 * collector forwards as events.
 */
package store.q05.remote.ui.members

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import store.q05.remote.data.api.dto.InviteDto
import store.q05.remote.data.api.dto.MemberDto
import store.q05.remote.data.api.dto.TransferDto
import store.q05.remote.data.repo.ApiResult
import store.q05.remote.data.repo.VehicleRepository
import store.q05.remote.data.token.TokenStore
import store.q05.remote.util.PhoneUtils

/**
 * Экран участников автомобиля: приглашение водителей по номеру телефона,
 * отмена приглашений, отзыв доступа и передача владения.
 */
@HiltViewModel
class MembersViewModel @Inject constructor(
    private val vehicleRepo: VehicleRepository,
    private val tokenStore: TokenStore
) : ViewModel() {

    /**
     * One immutable snapshot of the screen; every change goes through _state.update with copy, so
     * each coroutine's edit applies atomically to the latest value rather than a stale one.
     */
    data class MembersUiState(
        val vehicleId: String = "",
        val isLoading: Boolean = false,
        val members: List<MemberDto> = emptyList(),
        val invites: List<InviteDto> = emptyList(),
        val transfers: List<TransferDto> = emptyList(),
        val isOwner: Boolean = false,
        /** Поле ввода телефона приглашаемого. */
        val invitePhone: String = "",
        val isInviting: Boolean = false,
        val errorMessage: String? = null,
        val notice: String? = null
    )

    /**
     * Notices travel through a channel rather than as state, so with receiveAsFlow each Notice
     * reaches just one collector, once.
     */
    sealed interface MembersEvent {
        data class Notice(val message: String) : MembersEvent
    }

    /** Назначаемая роль фиксирована: водитель. */
    fun inviteRole(): String = "driver"

    private val _state = MutableStateFlow(MembersUiState())
    val state: StateFlow<MembersUiState> = _state.asStateFlow()

    /**
     * BUFFERED lets send return without a collector until the buffer fills; after that send
     * suspends, which also pauses the init collector.
     */
    private val _events = Channel<MembersEvent>(Channel.BUFFERED)
    val events: Flow<MembersEvent> = _events.receiveAsFlow()

    init {
        // Each notice put into the state goes out once as a Notice event, then is cleared.
        viewModelScope.launch {
            // Because state emits the whole snapshot, mapNotNull passes a notice whenever any
            // field changes while notice is still set.
            state.mapNotNull { it.notice }.collect { notice ->
                _events.send(MembersEvent.Notice(notice))
                // Resetting to null is what stops the next unrelated change, such as typing a
                // phone digit, from re-sending the same notice.
                _state.update { it.copy(notice = null) }
            }
        }
    }

    /** Загрузить участников, приглашения и передачи владения автомобиля. */
    fun load(vehicleId: String) {
        viewModelScope.launch {
            // vehicleId is stored before the request so the later actions find it even if this
            // load fails.
            _state.update { it.copy(vehicleId = vehicleId, isLoading = true, errorMessage = null) }
            when (val result = vehicleRepo.membership(vehicleId)) {
                is ApiResult.Success -> {
                    val sum = result.data
                    // The three lists are replaced wholesale, and isOwner is recomputed on every
                    // load from the user id held in tokenStore.
                    _state.update {
                        it.copy(
                            isLoading = false,
                            vehicleId = vehicleId,
                            members = sum.members,
                            invites = sum.invites,
                            transfers = sum.transfers,
                            isOwner = sum.isOwnedBy(tokenStore.userId())
                        )
                    }
                }
                is ApiResult.Error -> _state.update {
                    // On failure the previously loaded lists are kept, and only the flag and
                    // message change.
                    it.copy(isLoading = false, errorMessage = result.message)
                }
                is ApiResult.NetworkError -> _state.update {
                    // A network failure is shown the same way as an API error.
                    it.copy(isLoading = false, errorMessage = result.message)
                }
            }
        }
    }

    /**
     * Typing clears errorMessage, so the format error set by inviteDriver disappears as soon as
     * the user edits.
     */
    fun onInvitePhoneChange(value: String) =
        _state.update { it.copy(invitePhone = value, errorMessage = null) }

    /** Валидность введённого телефона. */
    fun isInvitePhoneValid(): Boolean = PhoneUtils.isValid(_state.value.invitePhone)

    /** Пригласить водителя по номеру телефона. */
    fun inviteDriver() {
        // The normalized phone is what gets validated, sent, and used as the fallback in the
        // notice.
        val phone = PhoneUtils.normalize(_state.value.invitePhone)
        if (!PhoneUtils.isValid(phone)) {
            // On invalid input no request is made, isInviting stays false and the typed text is
            // kept for correction.
            _state.update { it.copy(errorMessage = "Неверный формат номера телефона") }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(isInviting = true, errorMessage = null) }
            // Read from the state set by load; it is an empty string if load has not run.
            val vehicleId = _state.value.vehicleId
            when (val result = vehicleRepo.inviteDriver(vehicleId, phone)) {
                is ApiResult.Success -> {
                    // The returned invite is appended locally, and the input is cleared only on
                    // success; the notice uses the server's phone, or the normalized one when that
                    // is null.
                    _state.update {
                        it.copy(
                            isInviting = false,
                            invites = it.invites + result.data,
                            invitePhone = "",
                            notice = "Приглашение для ${result.data.phone ?: phone} создано. " +
                                "Оно действует до указанной даты, а водитель подтверждает его кодом привязки."
                        )
                    }
                }
                is ApiResult.Error -> _state.update {
                    it.copy(isInviting = false, errorMessage = result.message)
                }
                is ApiResult.NetworkError -> _state.update {
                    it.copy(isInviting = false, errorMessage = result.message)
                }
            }
        }
    }

    /** Отменить приглашение. */
    fun cancelInvite(inviteId: Long) {
        viewModelScope.launch {
            // Unlike inviteDriver, there is no progress flag here, so repeated taps can send
            // repeated requests.
            _state.update { it.copy(errorMessage = null) }
            val vehicleId = _state.value.vehicleId
            when (val result = vehicleRepo.cancelInvite(vehicleId, inviteId)) {
                is ApiResult.Success -> _state.update {
                    // filterNot drops every invite with this id; if none matches, the list is
                    // unchanged but the notice is still shown.
                    it.copy(
                        invites = it.invites.filterNot { inv -> inv.inviteId == inviteId },
                        notice = "Приглашение отменено."
                    )
                }
                is ApiResult.Error -> _state.update { it.copy(errorMessage = result.message) }
                is ApiResult.NetworkError -> _state.update { it.copy(errorMessage = result.message) }
            }
        }
    }

    /** Отозвать доступ участника. */
    fun revokeMember(userId: Long) {
        viewModelScope.launch {
            _state.update { it.copy(errorMessage = null) }
            val vehicleId = _state.value.vehicleId
            when (val result = vehicleRepo.revokeMember(vehicleId, userId)) {
                is ApiResult.Success -> _state.update {
                    // Only the members list changes; invites and transfers keep what the last load
                    // returned.
                    it.copy(
                        members = it.members.filterNot { m -> m.userId == userId },
                        notice = "Доступ отозван."
                    )
                }
                is ApiResult.Error -> _state.update { it.copy(errorMessage = result.message) }
                is ApiResult.NetworkError -> _state.update { it.copy(errorMessage = result.message) }
            }
        }
    }

    /**
     * Начать передачу владения участнику. Здесь передача только запрашивается;
     * пользователю показывается код, который вводится на головном устройстве автомобиля.
     */
    fun startTransfer(userId: Long) {
        viewModelScope.launch {
            _state.update { it.copy(errorMessage = null) }
            val vehicleId = _state.value.vehicleId
            // The server creates the transfer request; nothing in this class changes isOwner.
            when (val result = vehicleRepo.startTransfer(vehicleId, userId)) {
                is ApiResult.Success -> {
                    _state.update {
                        it.copy(
                            // Прежние pending-запросы заменяются новым.
                            transfers = it.transfers.filterNot { t -> t.status == "pending" } +
                                result.data,
                            notice = "Передача владения начата. Подтверждение выполняется на головном " +
                                "устройстве автомобиля: в машине нужно ввести код ${result.data.confirmCode ?: ""}. " +
                                "Пока подтверждения нет, владение остаётся за вами."
                        )
                    }
                }
                is ApiResult.Error -> _state.update { it.copy(errorMessage = result.message) }
                is ApiResult.NetworkError -> _state.update { it.copy(errorMessage = result.message) }
            }
        }
    }
}
