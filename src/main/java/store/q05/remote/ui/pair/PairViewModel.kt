/*
 * Drives the vehicle-pairing screen. Typed input and QR or deep-link prefill are normalized into a
 * state flow. Submit validates the code and asks the repository to pair. A successful pairing is
 * sent once through a buffered channel, while validation or repository errors land in
 * errorMessage, which new input or prefill clears.
 */
package store.q05.remote.ui.pair

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import store.q05.remote.data.repo.ApiResult
import store.q05.remote.data.repo.VehicleRepository
import store.q05.remote.util.PairCodeRules

@HiltViewModel
class PairViewModel @Inject constructor(
    private val vehicleRepo: VehicleRepository,
) : ViewModel() {

    /**
     * isSubmitting is true only while the repository call runs, and prefilledFromQr stays set
     * after later manual edits.
     */
    data class PairUiState(
        val code: String = "",
        val prefilledFromQr: Boolean = false,
        val inviteToken: String? = null,
        val isSubmitting: Boolean = false,
        val errorMessage: String? = null,
    )

    sealed interface PairEvent {
        data class Paired(val vehicleId: String, val model: String?, val role: String?) : PairEvent
    }

    private val _state = MutableStateFlow(PairUiState())
    val state: StateFlow<PairUiState> = _state.asStateFlow()

    /**
     * Events sent while nothing collects wait in the buffer, and receiveAsFlow gives each one to a
     * single collector, so Paired is not replayed.
     */
    private val _events = Channel<PairEvent>(Channel.BUFFERED)   // Channel -> одноразовые события
    val events: Flow<PairEvent> = _events.receiveAsFlow()

    /** Prefill из QR/deep link: нормализуем код и помечаем его как подставленный. */
    fun prefill(code: String?, inviteToken: String? = null) {
        // A null or blank code leaves state untouched, including any earlier invite token.
        if (code.isNullOrBlank()) return
        _state.update {
            it.copy(
                code = PairCodeRules.normalize(code),
                prefilledFromQr = true,
                inviteToken = inviteToken,
                errorMessage = null
            )
        }
    }

    fun onCodeChange(new: String) {
        _state.update {
            it.copy(
                code = PairCodeRules.normalize(new),
                errorMessage = null
            )
        }
    }

    /**
     * Only reports validity and never sets errorMessage, unlike submit.
     */
    fun isCodeValid(): Boolean = PairCodeRules.isValid(_state.value.code)

    fun submit() {
        val code = PairCodeRules.normalize(_state.value.code)
        // validate returns an error message or null, and a message stops submission before any
        // network call.
        PairCodeRules.validate(code)?.let { err ->
            _state.update { it.copy(errorMessage = err) }
            return
        }

        viewModelScope.launch {
            _state.update { it.copy(isSubmitting = true, errorMessage = null) }
            // The invite token is read from state here, so one stored by prefill goes with the
            // code.
            when (val res = vehicleRepo.pairVehicle(code, _state.value.inviteToken)) {
                is ApiResult.Success -> {
                    _state.update { it.copy(isSubmitting = false) }
                    // State is updated before the event is sent, so a collector handling Paired
                    // already sees isSubmitting as false.
                    _events.send(PairEvent.Paired(res.data.vehicleId, res.data.model, res.data.role))
                }
                is ApiResult.Error -> {
                    // The repository's message is shown as is, and submitting can be retried after
                    // the user edits or resubmits.
                    _state.update { it.copy(isSubmitting = false, errorMessage = res.message) }
                }
                is ApiResult.NetworkError -> {
                    _state.update { it.copy(isSubmitting = false, errorMessage = res.message) }
                }
            }
        }
    }
}
