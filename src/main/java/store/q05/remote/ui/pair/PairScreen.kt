/*
 * Lets the user enter a pairing code and submit it, and renders whatever PairViewModel's state
 * currently holds. State flows one way: from the view model into the field, the error text, the
 * link note and the button. Edits and taps go back through onCodeChange and submit. Link values
 * are pushed into the view model once by prefill, guarded by a saveable flag. A Paired event from
 * the events flow hands the vehicle id to onPaired, which the graph uses to select the car and
 * return to it.
 */
package store.q05.remote.ui.pair

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import store.q05.remote.R

/** Привязка автомобиля по коду с головного устройства (или из ссылки). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PairScreen(
    viewModel: PairViewModel,
    initialCode: String?,
    initialInvite: String?,
    onPaired: (vehicleId: String) -> Unit,
    onBack: () -> Unit,
) {
    // Each new state emitted by the view model triggers a recomposition of the whole screen.
    val state by viewModel.state.collectAsState()
    // Подставляем код из ссылки один раз, чтобы не затереть правку пользователя.
    var prefilled by rememberSaveable { mutableStateOf(false) }

    // The effect is keyed on both link values, so it reruns if they change. The saved flag
    // survives recreation, though, so prefill happens only the first time and never overwrites a
    // code the user has since edited.
    LaunchedEffect(initialCode, initialInvite) {
        if (!prefilled) {
            viewModel.prefill(initialCode, initialInvite)
            prefilled = true
        }
    }
    // Events are collected for as long as the screen stays composed. Each Paired event becomes one
    // onPaired call with its vehicle id.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is PairViewModel.PairEvent.Paired -> onPaired(event.vehicleId)
            }
        }
    }

    Scaffold(topBar = {
        TopAppBar(
            title = ComposableSingletonsPairScreenKt.title,
            navigationIcon = {
                IconButton(onClick = onBack, content = ComposableSingletonsPairScreenKt.backIcon)
            },
        )
    }) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.pair_hint), style = MaterialTheme.typography.bodyMedium)
            // isError follows errorMessage, so any non-null message marks the field until the
            // state clears it.
            OutlinedTextField(
                value = state.code,
                onValueChange = viewModel::onCodeChange,
                label = ComposableSingletonsPairScreenKt.codeLabel,
                placeholder = ComposableSingletonsPairScreenKt.codePlaceholder,
                singleLine = true,
                isError = state.errorMessage != null,
                modifier = Modifier.fillMaxWidth(),
            )
            state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // The note appears when the code came from a QR link or an invite token is present.
            // When an invite is present, the wording mentions both the code and the invitation.
            if (state.prefilledFromQr || state.inviteToken != null) {
                Text(
                    if (state.inviteToken != null) "Код и приглашение подставлены из ссылки"
                    else "Код подставлен из ссылки",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            Text(
                stringResource(R.string.pair_legacy_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The button is disabled while isSubmitting is true, so repeated taps during a
            // submission do nothing. A small spinner replaces the label for that time.
            Button(
                onClick = viewModel::submit,
                enabled = !state.isSubmitting,
                modifier = Modifier.fillMaxWidth(),
            ) {
                if (state.isSubmitting) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                else Text(stringResource(R.string.pair_action))
            }
        }
    }
}
