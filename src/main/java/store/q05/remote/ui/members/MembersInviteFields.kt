/*
 * Renders the driver-invite form from the view model's UI state and sends user actions back to the
 * view model. Typed text goes to onInvitePhoneChange, validity comes from isInvitePhoneValid, and
 * the button calls inviteDriver. The isInviting and invites fields decide what the bottom row
 * shows.
 */
package store.q05.remote.ui.members

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.MembersInviteFields(
    viewModel: MembersViewModel,
    state: State<MembersViewModel.MembersUiState>,
) {
    Column(Modifier.padding(16.dp)) {
        Text("Пригласить водителя", style = MaterialTheme.typography.titleMedium)
        Text(
            text = "Приглашение выдаётся только для роли «водитель» и действует 7 дней.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(12.dp))
        // The field displays state.value.invitePhone rather than local text, so typing only
        // appears once onInvitePhoneChange updates that state; a blank field is never marked as an
        // error, so only a typed, invalid number is flagged.
        OutlinedTextField(
            value = state.value.invitePhone,
            onValueChange = viewModel::onInvitePhoneChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Телефон") },
            placeholder = { Text("8 (___) ___-____") },
            isError = state.value.invitePhone.isNotBlank() && !viewModel.isInvitePhoneValid(),
            singleLine = true,
        )
        Spacer(Modifier.height(12.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // While an invite is pending, the spinner replaces the button, so inviteDriver can't
            // be tapped again until isInviting becomes false.
            if (state.value.isInviting) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
            } else {
                // Enabled only when isInvitePhoneValid() passes, so a blank or invalid number
                // can't be sent.
                OutlinedButton(
                    onClick = { viewModel.inviteDriver() },
                    enabled = viewModel.isInvitePhoneValid(),
                ) { Text("Отправить приглашение") }
            }
            // Hidden when invites is empty; with three active invites, the label ends in 3.
            if (state.value.invites.isNotEmpty()) {
                Text(
                    text = "Активных приглашений: ${state.value.invites.size}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
