/*
 * Icon button with a back-arrow drawable and an accessibility description; each tap calls onBack,
 * and it keeps no state of its own.
 */
package store.q05.remote.ui.members

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import store.q05.remote.R

@Composable
internal fun MembersBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(
            painterResource(R.drawable.ic_arrow_back_24),
            contentDescription = "Назад к списку авто",
        )
    }
}
