/*
 * Shows the phone-entry step and turns AuthViewModel's state and events into UI. The field and
 * button read the collected state (phone, phone error, loading) and forward edits and taps to the
 * view model. The one-shot events are collected for the screen's lifetime: CodeRequested navigates
 * with the phone, and CodeRequestFailed's message is kept as a local server error.
 */
package store.q05.remote.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import store.q05.remote.R

/** Шаг 1 входа: номер телефона → запрос кода. */
@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onCodeRequested: (phone: String) -> Unit,
) {
    val state by viewModel.state.collectAsState()
    // Ошибка сервера остаётся на экране до следующего запроса.
    var serverError by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, the collector starts once and is not restarted on recomposition; other event
    // types, such as those of the code step, are ignored here.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is AuthEvent.CodeRequested -> onCodeRequested(event.phone)
                is AuthEvent.CodeRequestFailed -> serverError = event.message
                else -> Unit
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(stringResource(R.string.login_title), style = MaterialTheme.typography.headlineSmall)
        Text(
            stringResource(R.string.login_subtitle),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The field shows the view model's phone, so every keystroke goes through onPhoneChange
        // before it appears.
        OutlinedTextField(
            value = state.phone,
            onValueChange = viewModel::onPhoneChange,
            label = ComposableSingletonsLoginScreenKt.phoneLabel,
            placeholder = ComposableSingletonsLoginScreenKt.phonePlaceholder,
            singleLine = true,
            isError = state.phoneError != null,
            supportingText = { state.phoneError?.let { Text(it) } },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            modifier = Modifier.fillMaxWidth(),
        )
        // Clearing the server error before requestOtp() lets a new failure replace the old
        // message, while a success leaves none.
        Button(
            onClick = {
                serverError = null
                viewModel.requestOtp()
            },
            enabled = !state.isLoading,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // While loading, the button is disabled and shows a spinner in place of its label, so
            // it cannot start a second request.
            if (state.isLoading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
            else Text(stringResource(R.string.login_get_code))
        }
        // A failure with a blank message still shows the generic error string.
        serverError?.let {
            Text(
                it.ifBlank { stringResource(R.string.error_generic) },
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}
