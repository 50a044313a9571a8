/*
 * Shows the code-entry step for the phone chosen on the first step. It pushes that phone into the
 * view model and collects the one-shot events, navigating on Verified or showing a failure or
 * resend notice. Taps send the code or a resend request. A single message line shows the local
 * message, or the view model's phone error when no message is set.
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
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import store.q05.remote.R

/** Шаг 2 входа: код из SMS для номера [phone]. */
@Composable
fun OtpScreen(
    viewModel: AuthViewModel,
    phone: String,
    onVerified: () -> Unit,
    onBack: () -> Unit,
) {
    val state by viewModel.state.collectAsState()
    // Последнее сообщение: ошибка (isError) или уведомление о повторной отправке.
    var message by remember { mutableStateOf<String?>(null) }
    // True for failures and false for the resend notice; it only matters while message is set.
    var isError by remember { mutableStateOf(false) }

    // Номер нужен view model для повторного запроса кода.
    LaunchedEffect(phone) { viewModel.onPhoneChange(phone) }
    // Here CodeRequested comes from a resend, so it shows a notice instead of navigating, and both
    // failure kinds are shown as errors.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is AuthEvent.Verified -> onVerified()
                is AuthEvent.VerifyFailed -> { message = event.message; isError = true }
                is AuthEvent.CodeRequestFailed -> { message = event.message; isError = true }
                is AuthEvent.CodeRequested -> { message = "Код отправлен повторно"; isError = false }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(stringResource(R.string.otp_title), style = MaterialTheme.typography.headlineSmall)
        Text(
            stringResource(R.string.otp_subtitle),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(phone, style = MaterialTheme.typography.titleMedium)
        OutlinedTextField(
            value = state.code,
            onValueChange = viewModel::onCodeChange,
            label = ComposableSingletonsOtpScreenKt.codeLabel,
            placeholder = ComposableSingletonsOtpScreenKt.codePlaceholder,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            modifier = Modifier.fillMaxWidth(),
        )
        // The confirm button needs exactly six characters of code; with five or seven characters,
        // or while loading, it stays disabled.
        Button(
            onClick = {
                message = null
                viewModel.verifyOtp(phone)
            },
            enabled = state.code.length == 6 && !state.isLoading,
            modifier = Modifier.fillMaxWidth(),
        ) {
            if (state.isLoading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
            else Text(stringResource(R.string.otp_confirm))
        }
        // Resend calls requestOtp() with the phone set by the effect above. It clears the message
        // first, so the next event's text replaces it.
        TextButton(
            onClick = {
                message = null
                viewModel.requestOtp()
            },
            enabled = !state.isLoading,
            content = ComposableSingletonsOtpScreenKt.resendLabel,
        )
        // Going back only calls onBack; nothing here resets the entered code.
        TextButton(onClick = onBack) { Text("Изменить номер") }
        (message ?: state.phoneError)?.let {
            // When message is null, the text is the view model's phoneError and is drawn as an
            // error. A set message is coloured as an error only when isError is true, so the
            // resend notice uses the default colour. Blank text falls back to the generic error
            // string.
            Text(
                it.ifBlank { stringResource(R.string.error_generic) },
                color = if (isError || message == null) MaterialTheme.colorScheme.error else Color.Unspecified,
            )
        }
    }
}
