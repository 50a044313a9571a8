package store.q05.remote.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import store.q05.remote.data.repo.ApiResult
import store.q05.remote.data.repo.AuthRepository
import store.q05.remote.util.PhoneUtils

/**
 * Вход по номеру телефона и одноразовому коду: хранит состояние полей ввода
 * ([AuthUiState]) и отдаёт одноразовые события ([AuthEvent]) экрану.
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    private val repo: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state.asStateFlow()

    /**
     * With no replay, events emitted while nobody collects are dropped; the one extra slot lets
     * emit return without waiting on a slow collector.
     */
    private val _events = MutableSharedFlow<AuthEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<AuthEvent> = _events.asSharedFlow()

    /** Ввод номера телефона. Сбрасывает ошибку. */
    fun onPhoneChange(value: String) {
        // Only a phone edit clears the error that requestOtp sets for a bad format.
        _state.update { it.copy(phone = value, phoneError = null) }
    }

    /** Ввод OTP-кода. Оставляет только цифры, ≤6 символов. */
    fun onCodeChange(value: String) {
        // Non-digits are dropped before truncating, so "12 34-5678" becomes "123456".
        val digits = value.filter { it.isDigit() }.take(6)
        _state.update { it.copy(code = digits) }
    }

    /**
     * Запрос кода.
     *
     * Локально валидируем номер ([PhoneUtils.isValid]) → если невалиден, НЕ дёргаем
     * репо, кладём [AuthUiState.phoneError]. Иначе — [AuthRepository.requestOtp]:
     *  - Success → [AuthEvent.CodeRequested] с нормализованным номером.
     *  - Error / NetworkError → [AuthEvent.CodeRequestFailed] с сообщением.
     */
    fun requestOtp() {
        val raw = _state.value.phone.trim()
        // An invalid number never reaches the repository; only the error field changes.
        if (!PhoneUtils.isValid(raw)) {
            _state.update { it.copy(phoneError = "Неверный формат номера") }
            return
        }

        viewModelScope.launch {
            // Every branch below clears isLoading before emitting, so the screen is unlocked when
            // the event arrives.
            _state.update { it.copy(isLoading = true) }
            when (val r = repo.requestOtp(raw)) {
                is ApiResult.Success -> {
                    _state.update { it.copy(isLoading = false) }
                    // The repository gets the trimmed input, but the event carries the normalized
                    // form.
                    _events.emit(AuthEvent.CodeRequested(PhoneUtils.normalize(raw)))
                }
                is ApiResult.Error -> {
                    _state.update { it.copy(isLoading = false) }
                    _events.emit(AuthEvent.CodeRequestFailed(r.message))
                }
                is ApiResult.NetworkError -> {
                    _state.update { it.copy(isLoading = false) }
                    _events.emit(AuthEvent.CodeRequestFailed(r.message))
                }
            }
        }
    }

    /**
     * Проверка кода.
     *
     * Номер берём из [phoneArg], а если он не передан — из [AuthUiState.phone]; код —
     * из [AuthUiState.code]. Если номер невалиден или код не ровно 6 цифр — ничего не
     * делаем. Иначе — [AuthRepository.verifyOtp]:
     *  - Success → [AuthEvent.Verified]
     *  - Error   → код сбрасывается, [AuthEvent.VerifyFailed]
     *  - NetworkError → [AuthEvent.VerifyFailed]
     */
    fun verifyOtp(phoneArg: String? = null) {
        // An explicit phoneArg wins over the typed phone, even if the typed one is valid.
        val raw = (phoneArg ?: _state.value.phone).trim()
        val code = _state.value.code
        // Unlike requestOtp, bad input here sets no error and leaves state untouched.
        if (!PhoneUtils.isValid(raw) || code.length != 6) {
            return
        }

        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            when (val r = repo.verifyOtp(raw, code)) {
                is ApiResult.Success -> {
                    _state.update { it.copy(isLoading = false) }
                    _events.emit(AuthEvent.Verified)
                }
                is ApiResult.Error -> {
                    // Only a server rejection clears the code; on a network failure it is kept so
                    // a retry can resend it.
                    _state.update { it.copy(isLoading = false, code = "") }
                    _events.emit(AuthEvent.VerifyFailed(r.message))
                }
                is ApiResult.NetworkError -> {
                    _state.update { it.copy(isLoading = false) }
                    _events.emit(AuthEvent.VerifyFailed(r.message))
                }
            }
        }
    }

}
