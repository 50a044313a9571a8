/*
 * Renders a vehicle's members, pending invites and pending ownership transfers, and offers actions
 * only the owner may use. MembersScreen reads MembersViewModel's state flow, asks it to load when
 * a vehicle id is given, and shows each one-off event from its events flow in a snackbar. The body
 * shows a spinner, an error with retry, the member list, owner controls or a notice, and then the
 * invite and transfer cards. The card composables get callbacks that call back into the view model
 * with that row's id. formatDate and roleLabel turn raw DTO strings into display text.
 */
package store.q05.remote.ui.members

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.collectLatest
import store.q05.remote.R
import store.q05.remote.data.api.dto.InviteDto
import store.q05.remote.data.api.dto.MemberDto
import store.q05.remote.data.api.dto.TransferDto

/**
 * Two-digit day and month, four-digit year, 24-hour time. OffsetDateTime.format prints the time in
 * the value's own offset, so no time-zone conversion happens here.
 */
private val DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")

/**
 * «Участники автомобиля».
 *
 * Показывает участников машины, ожидающие приглашения и передачи владения.
 * Отозвать участника, отменить приглашение и передать владение может только
 * владелец. Передача владения подтверждается на головном устройстве автомобиля.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MembersScreen(
    viewModel: MembersViewModel = hiltViewModel(),
    vehicleId: String = "",
    onBack: () -> Unit,
) {
    // Each new emission of the view model's state triggers a recomposition with the new value.
    val state by viewModel.state.collectAsState()
    // remember keeps one SnackbarHostState across recompositions, so notices shown by the event
    // collector appear in the Scaffold's SnackbarHost.
    val snack = remember { SnackbarHostState() }

    // Пустой vehicleId — не грузим.
    LaunchedEffect(vehicleId) {
        // Keying the effect on vehicleId restarts it when the id changes, so load runs once per
        // distinct id. A whitespace-only id is skipped like an empty one.
        if (vehicleId.isNotBlank()) viewModel.load(vehicleId)
    }
    // The Unit key keeps one collector alive for the whole time the screen is in composition.
    // collectLatest cancels the handling of an event if a newer event arrives before that handling
    // finishes.
    LaunchedEffect(Unit) { viewModel.events.collectLatest { showMembersNotice(it, snack) } }

    // The Scaffold's inner padding is applied before the scroll modifier and the 16dp content
    // padding, so the content scrolls beneath the top bar instead of under it.
    Scaffold(topBar = {
        TopAppBar(
            title = { MembersTitle() },
            navigationIcon = { MembersBackButton(onBack) },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.primary,
                navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                titleContentColor = MaterialTheme.colorScheme.onPrimary,
            ),
        )
    }, snackbarHost = { SnackbarHost(snack) }) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The raw vehicle id is shown as a small caption above the content.
            Text(
                text = vehicleId,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            // The spinner replaces the content only while nothing has been loaded yet. A reload
            // that runs while members are already shown keeps the list on screen.
            if (state.isLoading && state.members.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            } else {
                // Copying the message into a local value lets the null check smart-cast it to
                // String for Text.
                val errorMessage = state.errorMessage
                if (errorMessage != null) {
                    // Ошибка загрузки: текст и кнопка повтора.
                    Text(
                        text = errorMessage,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.error,
                    )
                    // Retry calls load again with the same vehicleId the screen was given.
                    TextButton(
                        onClick = { viewModel.load(vehicleId) },
                    ) { RetryLabel() }
                }

                // The error branch and this branch are independent, so a failed first load shows
                // both the error and the empty-list hint.
                if (state.members.isEmpty()) {
                    Text(
                        text = "Участников пока нет. Привяжите автомобиль кодом с экрана головного устройства.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth(),
                    )
                } else {
                    // Each row's callbacks capture that member's userId, so a tap acts on the
                    // member shown in that card.
                    state.members.forEach { member ->
                        MemberCard(
                            member = member,
                            isOwner = state.isOwner,
                            onRevoke = { viewModel.revokeMember(member.userId) },
                            onTransfer = { viewModel.startTransfer(member.userId) },
                        )
                    }
                }

                // Управление участием доступно только владельцу.
                if (state.isOwner) {
                    // Card's content lambda has a ColumnScope receiver, which the OwnerActions
                    // extension needs.
                    Card(modifier = Modifier.fillMaxWidth()) { OwnerActions(viewModel, state) }
                } else {
                    Text(
                        text = "Вы не владелец этого автомобиля — приглашать, отзывать и передавать владение может только владелец.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }

                // Invites and transfers render for every user; only the owner gets the invite's cancel
                // button.
                state.invites.forEach { invite ->
                    InviteCard(invite = invite, onCancel = { viewModel.cancelInvite(invite.inviteId) }.takeIf { state.isOwner })
                }

                if (state.transfers.isNotEmpty()) {
                    // Transfers have no action buttons, so owners and non-owners see the same
                    // cards.
                    state.transfers.forEach { TransferCard(it) }
                }
            }
        }
    }
}

/**
 * The title and action labels come from string resources, while the retry label is a literal.
 */
@Composable private fun MembersTitle() = Text(stringResource(R.string.members_title))
@Composable private fun RetryLabel() = Text("Повторить")
@Composable private fun RevokeLabel() = Text(stringResource(R.string.revoke_member))
@Composable private fun TransferLabel() = Text(stringResource(R.string.transfer_owner))
@Composable private fun CancelLabel() = Text(stringResource(R.string.cancel_invite))

/**
 * rememberUpdatedState passes MembersInviteFields a State object whose value is replaced with the
 * latest UI state on every recomposition.
 */
@Composable
private fun ColumnScope.OwnerActions(viewModel: MembersViewModel, state: MembersViewModel.MembersUiState) =
    MembersInviteFields(viewModel, rememberUpdatedState(state))

/**
 * Shows the name, or "Пользователь" plus the userId when the name is null. Below that come the
 * role label with the phone, then the added date and raw status. Revoke and transfer buttons
 * appear under the conditions in the comment below.
 */
@Composable
private fun MemberCard(
    member: MemberDto,
    isOwner: Boolean,
    onRevoke: () -> Unit,
    onTransfer: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(member.name ?: "Пользователь ${member.userId}", style = MaterialTheme.typography.titleMedium)
            Text(
                "${roleLabel(member.role)} · ${member.displayPhone()}",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                "Добавлен: ${formatDate(member.addedAt)} · статус: ${member.status}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Отозвать и передать владение можно только для других
            // участников, и только если текущий пользователь — владелец.
            if (!member.isOwner && isOwner) {
                // The spacer separates the action row from the text only when that row is shown.
                Spacer(Modifier.height(10.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = onRevoke) { RevokeLabel() }
                    TextButton(onClick = onTransfer) { TransferLabel() }
                }
            }
        }
    }
}

/**
 * A null onCancel hides the cancel button. MembersScreen passes null to every user who is not the
 * owner, through takeIf.
 */
@Composable
private fun InviteCard(
    invite: InviteDto,
    onCancel: (() -> Unit)?,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            // An invite with no phone shows a dash instead.
            Text("Приглашение для ${invite.phone ?: "—"}", style = MaterialTheme.typography.titleMedium)
            Text(
                "Действует до ${formatDate(invite.expiresAt)} · код привязки выдаёт головное устройство",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(8.dp))
            // The 8dp spacer above is still added when there is no button, so the card's bottom
            // padding stays the same either way.
            if (onCancel != null) TextButton(onClick = onCancel) { CancelLabel() }
        }
    }
}

/**
 * The confirmation code line appears only when the DTO carries a code. The expiry and the reminder
 * that the transfer is still pending appear on every transfer card.
 */
@Composable
private fun TransferCard(transfer: TransferDto) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Передача владения #${transfer.transferId}", style = MaterialTheme.typography.titleMedium)
            if (transfer.confirmCode != null) {
                Text(
                    "Код подтверждения в машине: ${transfer.confirmCode}",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Text(
                "Действует до ${formatDate(transfer.expiresAt)}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "Передача не завершена: её нужно подтвердить физически на головном устройстве автомобиля. " +
                    "До подтверждения владение остаётся за владельцем.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.primary,
            )
        }
    }
}

/**
 * Only "owner" and "driver" are translated. Any other role string is shown as received, so "admin"
 * stays "admin".
 */
private fun roleLabel(role: String) = when (role) {
    "owner" -> "Владелец"
    "driver" -> "Водитель"
    else -> role
}

/**
 * A null or blank input gives "нет данных". Otherwise the string is parsed as an ISO offset
 * date-time and formatted with DATE_FORMAT. A value that fails to parse, such as one without an
 * offset, is shown unchanged instead of throwing.
 */
private fun formatDate(iso: String?): String {
    if (iso.isNullOrBlank()) return "нет данных"
    return runCatching { OffsetDateTime.parse(iso).format(DATE_FORMAT) }.getOrElse { iso }
}
