/*
 * Lists the signed-in user's vehicles from the shared CarControlViewModel and passes every action
 * back to the navigation graph through callbacks. The screen asks for a fresh list on entry and
 * then renders from state. The result is one of three views: an error with a retry, an empty
 * prompt to pair, or one card per vehicle showing its status and a link to its members. The screen
 * keeps no state of its own. Selection, pairing, logout and back are all decided by the caller,
 * which in the graph selects the vehicle on the shared model before returning to the car screen.
 */
package store.q05.remote.ui.vehicles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import store.q05.remote.R
import store.q05.remote.ui.car.CarControlViewModel

/** Список автомобилей пользователя: открыть, участники, привязать ещё один. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VehiclesScreen(
    viewModel: CarControlViewModel,
    onOpen: (vehicleId: String) -> Unit,
    onMembers: (vehicleId: String) -> Unit,
    onPair: () -> Unit,
    onLogout: () -> Unit,
    onBack: () -> Unit,
) {
    val state by viewModel.state.collectAsState()

    // The effect is keyed on Unit, so the list reloads each time the screen enters composition.
    // Coming back after pairing or a membership change therefore shows current data.
    LaunchedEffect(Unit) { viewModel.loadVehicles() }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Мои автомобили") },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                }
            },
            actions = { TextButton(onClick = onLogout) { Text(stringResource(R.string.main_logout)) } },
        )
    }) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The error block sits above the list. Retry calls the same loadVehicles used on
            // entry, and the error shows again if that load also fails.
            state.vehiclesError?.let { err ->
                Text(err, color = MaterialTheme.colorScheme.error)
                TextButton(onClick = { viewModel.loadVehicles() }) { Text("Повторить") }
            }

            if (state.vehicles.isEmpty()) {
                // With no vehicles and no error, the pair prompt is shown. With no vehicles and an
                // error, only the error block appears, so a failed load is never presented as an
                // empty account.
                if (state.vehiclesError == null) {
                    Text(stringResource(R.string.car_no_vehicle), style = MaterialTheme.typography.bodyLarge)
                    Button(onClick = onPair, modifier = Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.car_pair_cta))
                    }
                }
            } else {
                state.vehicles.forEach { v ->
                    Card(onClick = { onOpen(v.vehicleId) }, modifier = Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp)) {
                            // The title falls back from name to model to the raw vehicleId, so a
                            // card keeps a label even when both name and model are null.
                            Text(v.name ?: v.model ?: v.vehicleId, style = MaterialTheme.typography.titleMedium)
                            Text(
                                // Текущий автомобиль помечаем.
                                "Статус: ${v.status}" + if (v.vehicleId == state.vehicleId) " · выбран" else "",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            TextButton(onClick = { onMembers(v.vehicleId) }) { Text("Участники") }
                        }
                    }
                }
                // This button is shown only when at least one vehicle is listed. It calls the same
                // onPair as the empty-state button.
                OutlinedButton(onClick = onPair, modifier = Modifier.fillMaxWidth()) {
                    Text("Привязать ещё автомобиль")
                }
            }
        }
    }
}
