/*
 * Shows a Notice event's message in the given snackbar host, suspending until the snackbar is
 * dismissed.
 */
package store.q05.remote.ui.members

import androidx.compose.material3.SnackbarHostState

internal suspend fun showMembersNotice(event: MembersViewModel.MembersEvent, state: SnackbarHostState) {
    when (event) {
        is MembersViewModel.MembersEvent.Notice -> state.showSnackbar(event.message)
    }
}
