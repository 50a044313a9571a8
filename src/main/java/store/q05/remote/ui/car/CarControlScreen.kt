/*
 * Builds the vehicle control screen and wires it to the view model. Its state flow drives the
 * layout, and a one-shot event flow turns session expiry and command failures into snackbars. A
 * downward pull on the header calls refresh, and while a vehicle id is set the gates are refreshed
 * on a 20 second loop. The body shows a WebView car model, plus a grid of factory and agent
 * command buttons when the screen is wide. Update, loading and snackbar overlays sit on top, and
 * smaller composables render the header, RC pill, round buttons, telemetry card and relative
 * times.
 */
package store.q05.remote.ui.car

import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import java.time.Instant
import kotlinx.coroutines.delay
import store.q05.remote.BuildConfig
import store.q05.remote.R
import store.q05.remote.ui.car.CarControlViewModel.CarUiState
import store.q05.remote.util.CommandIcons
import store.q05.remote.util.CommandStatusText
import kotlin.time.Duration.Companion.seconds

/**
 * One round button in a strip: its label and drawable icon, whether it can be pressed, and the
 * action it runs. The strips build these from the factory and agent command lists.
 */
private data class RoundItem(
    val key: String,
    val label: String,
    val iconRes: Int,
    val enabled: Boolean,
    val onClick: () -> Unit,
)

/**
 * Shared palette for the glass pills, round buttons, labels and status text below; these are ARGB
 * literals, so the top byte is the alpha.
 */
private val OemGlass = Color(0x6BFFFFFF)
private val OemGlassBorder = Color(0x99FFFFFF)
private val OemBlue = Color(0xFF2280FF)
private val OemText = Color(0xFF2B2C2E)
private val OemMuted = Color(0xFF6D7380)
private val OemCircle = Color(0x7AFFFFFF)
private val HeroMuted = Color(0xE6FFFFFF)
private val OnlineGreen = Color(0xFF2E7D32)
private val DisabledGray = Color(0xFF9E9E9E)

/**
 * Root composable for the screen. The navigation callbacks default to no-ops so the screen also
 * works when the caller ignores them.
 */
@Composable
fun CarControlScreen(
    viewModel: CarControlViewModel,
    onBack: () -> Unit = {},
    onSessionExpired: () -> Unit = {},
    onVehiclesClick: () -> Unit = {},
) {
    val state by viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on Unit, so the event collector starts once and lives as long as the screen. Events
    // are handled one after another, so a new event waits for a handler that is still waiting on
    // showSnackbar, and a SessionExpired handler always reaches onSessionExpired.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is CarControlEvent.SessionExpired -> {
                    // showSnackbar suspends until the snackbar is dismissed or times out, so
                    // navigation through onSessionExpired happens only after the message has been
                    // seen.
                    snackbarHostState.showSnackbar("Сессия истекла. Войдите снова.")
                    onSessionExpired()
                }
                is CarControlEvent.CommandFailed ->
                    snackbarHostState.showSnackbar(event.message)
            }
        }
    }
    // Refresh gates every 20 s while a vehicle is selected.
    LaunchedEffect(state.vehicleId) {
        // A blank id starts no loop. Because the effect is keyed on vehicleId, switching vehicles
        // cancels the old loop and starts a fresh one.
        if (state.vehicleId.isBlank()) return@LaunchedEffect
        while (true) {
            // The wait comes before the first call, so the first gate refresh happens 20 s after
            // selection, not at once.
            delay(20.seconds)
            viewModel.refreshGates()
        }
    }
    // The threshold is converted to pixels once per composition so it can be compared with raw
    // drag deltas; at a density of 2.75 it is 302.5 px.
    val pullThreshold = with(LocalDensity.current) { 110.dp.toPx() }
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(R.drawable.car_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        Column(modifier = Modifier.fillMaxSize()) {
            // Pulling down on the header past the threshold triggers a refresh.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .pointerInput(Unit) {
                        // Holds the total downward movement for the current gesture. It lives
                        // inside the pointerInput block, so it survives recomposition but is reset
                        // at every drag start, end and cancel.
                        var accumulated = 0f
                        detectVerticalDragGestures(
                            onDragStart = { accumulated = 0f },
                            onDragEnd = {
                                if (accumulated >= pullThreshold) viewModel.refresh()
                                accumulated = 0f
                            },
                            onDragCancel = { accumulated = 0f },
                            onVerticalDrag = { _, dragAmount ->
                                if (dragAmount > 0f) {
                                    // Only downward deltas are added, and upward motion does not
                                    // subtract. Dragging 200 px down, 100 px up and 150 px down
                                    // gives 350 px, which passes a 302.5 px threshold and triggers
                                    // a refresh on release.
                                    accumulated += dragAmount
                                }
                            },
                        )
                    },
            ) {
                // The header gets the raw state plus the two callbacks. RC toggling goes straight
                // to setRcMode with the new requested value.
                CarHeader(
                    state = state,
                    onVehiclesClick = onVehiclesClick,
                    onRcToggle = { viewModel.setRcMode(it) },
                )
            }
            // Takes all height left under the header; maxWidth from the constraints picks between
            // the one-column and two-column layouts.
            BoxWithConstraints(modifier = Modifier.weight(1f).fillMaxWidth()) {
                // At 600 dp or more the car model and the button grid sit side by side. Below that
                // only the model is shown, and no command buttons are composed at all.
                val wideLayout = maxWidth >= 600.dp
                // The model gets 52 % of the width, but leaves the grid at least the 376 dp of a
                // full row plus the 16 dp spacer. Example: at 800 dp wide the model gets 408 dp,
                // and the grid gets 800 − 408 − 16 = 376 dp after the spacer.
                val modelW = if (wideLayout) minOf(maxWidth * 0.52f, maxWidth - 392.dp) else maxWidth
                val gridW = if (wideLayout) maxWidth - modelW - 16.dp else maxWidth
                // Remembered here so the grid's scroll position survives recomposition while the
                // width stays on the same side of the breakpoint.
                val gridScrollState = rememberScrollState()
                Box(modifier = Modifier.fillMaxSize()) {
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        verticalAlignment = Alignment.Top,
                    ) {
                        Box(
                            modifier = Modifier
                                .width(modelW)
                                .fillMaxHeight(),
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize(),
                            ) {
                                // Model load results from the WebView page go to the view model
                                // through onModelReport.
                                AndroidViewCarModel(
                                    modifier = Modifier.fillMaxSize(),
                                    onModelReport = { loaded, error ->
                                        viewModel.onModelReport(loaded, error)
                                    },
                                )
                                // Connection, battery and telemetry over the bottom of the model.
                                Box(Modifier.align(Alignment.BottomCenter).heightIn(max = 280.dp).verticalScroll(rememberScrollState()).padding(8.dp)) { StateCards(state) }
                            }
                        }
                        // The spacer and grid exist only in the wide layout; in the narrow one
                        // gridW is computed but not read.
                        if (wideLayout) {
                            Spacer(modifier = Modifier.width(16.dp))
                            Box(
                                modifier = Modifier
                                    .width(gridW)
                                    .fillMaxHeight(),
                                contentAlignment = Alignment.TopCenter,
                            ) {
                                // Caps the grid at 376 dp, centred in its column, and lets it
                                // scroll vertically when the strips are taller than the space.
                                Box(
                                    modifier = Modifier
                                        .widthIn(max = 376.dp)
                                        .fillMaxSize()
                                        .verticalScroll(gridScrollState)
                                        .padding(horizontal = 10.dp, vertical = 6.dp),
                                    contentAlignment = Alignment.TopCenter,
                                ) {
                                    // The onPolicy callback routes keepawake policy requests to
                                    // runKeepawakePolicy; agent buttons call runAgentCommand with
                                    // their own parameters.
                                    RoundButtonStrips(
                                        state = state,
                                        onFactoryCommand = { id, params -> viewModel.runFactoryCommand(id, params) },
                                        onAgentCommand = { slug, params -> viewModel.runAgentCommand(slug, params) },
                                        onPolicy = { policy -> viewModel.runKeepawakePolicy(policy) },
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // The update chip and the refresh pill share the same top-centre anchor and padding, so
        // when both show, the pill, drawn later, covers the chip.
        if (state.updateAvailable) {
            UpdateChip(
                latestVersion = state.release?.version,
                downloading = state.downloadInProgress,
                onInstall = { viewModel.installUpdate() },
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .statusBarsPadding()
                    .padding(top = 6.dp)
            )
        }
        // Shown only while state.isLoading is true, which covers both pull-to-refresh and other
        // loads flagged by the view model.
        if (state.isLoading) {
            RefreshPill(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .statusBarsPadding()
                    .padding(top = 6.dp)
            )
        }
        // Lifted 110 dp above the navigation bar so snackbars clear the bottom of the screen
        // content.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 110.dp)
        )
    }
}

/**
 * Header row: the left column takes all free width, and the RC pill keeps its natural size on the
 * right.
 */
@Composable
private fun CarHeader(
    state: CarUiState,
    onVehiclesClick: () -> Unit,
    onRcToggle: (Boolean) -> Unit
) {
    // Header: car name (tap to switch vehicle), odometer and RC mode.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(start = 18.dp, end = 18.dp, top = 8.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The whole title and odometer column is one tap target for switching vehicles.
        Column(modifier = Modifier.weight(1f).clickable(onClick = onVehiclesClick)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = state.title.ifBlank { "Автомобиль" },
                    style = MaterialTheme.typography.headlineSmall,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = "Выбрать автомобиль",
                    modifier = Modifier.size(26.dp),
                    tint = HeroMuted
                )
            }
            // The odometer is truncated, not rounded, so 12345.9 shows as 12345 km; a null value
            // shows the "mileage unknown" text.
            Text(
                text = state.odometerKm?.let { "пробег ${it.toInt()} км" } ?: "пробег не известен",
                color = HeroMuted,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        RcPill(state = state, onToggle = onRcToggle)
    }
}

/**
 * Pill that shows and toggles the requested RC mode.
 */
@Composable
private fun RcPill(state: CarUiState, onToggle: (Boolean) -> Unit) {
    // RC mode styled as a header pill: green when on, glass when off.
    val on = state.rcRequested == "on"
    // Tapping sends the opposite of the current state. The pill shows the requested value, not a
    // confirmed vehicle state.
    Box(
        modifier = Modifier
            .background(if (on) OnlineGreen.copy(alpha = 0.9f) else OemGlass, RoundedCornerShape(20.dp))
            .border(1.dp, OemGlassBorder, RoundedCornerShape(20.dp))
            .clickable { onToggle(!on) }
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Label and text colour follow the same on/off flag as the background.
        Text(
            text = if (on) "RC вкл" else "RC выкл",
            color = if (on) Color.White else OemText,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

/**
 * Round factory + agent action strips on the control panel, with a status
 * hint and the last command result.
 */
@Composable
private fun RoundButtonStrips(
    state: CarUiState,
    onFactoryCommand: (String, Map<String, String>) -> Unit,
    onAgentCommand: (String, Map<String, String>) -> Unit,
    onPolicy: (String) -> Unit,
) {
    // Any command in flight disables every factory button, as well as a factory permission that is
    // switched off.
    val factoryEnabled = state.factoryAllowed && state.busyCommand == null
    // Flattens the wire groups into one list in group order, so group boundaries are not visible
    // in the grid.
    val factoryItems = state.wireGroups.flatMap { group ->
        group.items.map { cmd ->
            RoundItem(cmd.code, cmd.label, cmd.iconRes, factoryEnabled) {
                onFactoryCommand(cmd.code, emptyMap())
            }
        }
    }
    // Agent buttons follow the same busy rule but use their own permission flag, so one set can be
    // enabled while the other is not.
    val agentEnabled = state.agentAllowed && state.busyCommand == null
    // Agent icons come from CommandIcons by action name, not from the action entry itself.
    val agentItems = state.agentActions.map { a ->
        RoundItem(a.action, a.label, CommandIcons.forAgent(a.action), agentEnabled) {
            // keepawake_policy carries the current policy as a parameter.
            val params = if (a.action == "keepawake_policy") {
                // The policy value is the one captured when the strip was last composed, so it
                // reflects state.keepawakePolicy at that moment.
                mapOf("policy" to state.keepawakePolicy)
            } else {
                emptyMap()
            }
            onAgentCommand(a.action, params)
        }
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        // An empty list renders no grid at all, so its padding does not leave an empty band.
        if (factoryItems.isNotEmpty()) {
            RoundGrid(factoryItems)
        }
        // A command in flight takes precedence over the factory denial reason. When factory is not
        // allowed and no reason is set, no hint appears.
        val hint: String? = when {
            state.busyCommand != null -> "отправляем ${state.busyCommand}…"
            !state.factoryAllowed -> state.factoryReason
            else -> null
        }
        // Colour follows factoryAllowed, not the hint source, so a "sending" hint shows in the
        // error colour when factory commands are also denied.
        if (hint != null) {
            Text(
                text = hint,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                color = if (state.factoryAllowed) OnlineGreen else MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center
            )
        }
        if (agentItems.isNotEmpty()) {
            RoundGrid(agentItems)
        }
        // Copied to a local so the smart cast to non-null holds for the reads below.
        val lastCommand = state.lastCommand
        if (lastCommand != null) {
            Text(
                text = "${lastCommand.command}: ${lastCommand.note}",
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                color = when {
                    // Success is green. Other statuses CommandStatusText treats as terminal are
                    // failures in the error colour, and anything still pending is muted.
                    lastCommand.status == "success" -> OnlineGreen
                    CommandStatusText.isTerminal(lastCommand.status) -> MaterialTheme.colorScheme.error
                    else -> OemMuted
                },
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Lays items out in fixed rows of `columns` buttons. With the default 4, a full row is 4 × 76 + 3
 * × 8 = 328 dp, plus 28 dp of padding here and 20 dp in the grid box, which fits the 376 dp grid
 * cap.
 */
@Composable
private fun RoundGrid(items: List<RoundItem>, columns: Int = 4) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // chunked makes every row full except perhaps the last, so columns − rowItems.size is
        // never negative.
        items.chunked(columns).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                rowItems.forEach { item ->
                    RoundButton(item)
                }
                // Pad an incomplete last row so buttons keep their column positions.
                repeat(columns - rowItems.size) {
                    Spacer(modifier = Modifier.width(76.dp))
                }
            }
        }
    }
}

/**
 * One button: a 58 dp circle with the icon and a label below, in a 76 dp column that the grid
 * spacers mirror.
 */
@Composable
private fun RoundButton(item: RoundItem) {
    Column(
        modifier = Modifier.width(76.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Disabled buttons get a fainter fill and ignore taps. The border stays the same so the
        // grid shape holds.
        Box(
            modifier = Modifier
                .size(58.dp)
                .background(if (item.enabled) OemCircle else Color(0x33FFFFFF), CircleShape)
                .border(1.dp, OemGlassBorder, CircleShape)
                .clickable(enabled = item.enabled, onClick = item.onClick),
            contentAlignment = Alignment.Center
        ) {
            // The disabled state tints the icon grey; when enabled, no filter is applied and the
            // drawable keeps its own colours.
            Image(
                painter = painterResource(item.iconRes),
                contentDescription = item.label,
                modifier = Modifier.size(28.dp),
                colorFilter = if (item.enabled) null else ColorFilter.tint(DisabledGray)
            )
        }
        // Disabled labels switch to the error colour. Up to two lines are allowed so longer
        // command names can wrap inside the 76 dp width.
        Text(
            text = item.label,
            modifier = Modifier.padding(top = 5.dp),
            color = if (item.enabled) OemText else MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.labelSmall,
            textAlign = TextAlign.Center,
            maxLines = 2
        )
    }
}

/**
 * Blue call-to-action chip for installing an available app update.
 */
@Composable
private fun UpdateChip(
    latestVersion: String?,
    downloading: Boolean,
    onInstall: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Taps are ignored while a download is running, so installUpdate cannot be started twice from
    // the chip.
    Box(
        modifier = modifier
            .background(OemBlue, RoundedCornerShape(20.dp))
            .clickable(enabled = !downloading, onClick = onInstall)
            .padding(horizontal = 14.dp, vertical = 8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Default.Download,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.White
            )
            Spacer(modifier = Modifier.width(6.dp))
            // Text switches to a downloading message, or else names the target version with a
            // generic fallback when it is null.
            Text(
                text = if (downloading) "Скачиваю…" else "Обновить до ${latestVersion ?: "новой версии"}",
                color = Color.White,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

/**
 * Small non-interactive pill with a spinner, shown while the screen reloads.
 */
@Composable
private fun RefreshPill(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .background(OemGlass, RoundedCornerShape(20.dp))
            .border(1.dp, OemGlassBorder, RoundedCornerShape(20.dp))
            .padding(horizontal = 12.dp, vertical = 6.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(
                modifier = Modifier.size(14.dp),
                color = OemBlue,
                strokeWidth = 2.dp
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Обновление…",
                color = OemText,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/**
 * Hosts the 3D car model page in a WebView and passes its load reports to the caller.
 */
@Composable
private fun AndroidViewCarModel(
    modifier: Modifier = Modifier,
    onModelReport: (loaded: Boolean, error: String) -> Unit,
) {
    // Keyed on onModelReport, so a new callback yields a new factory. AndroidView calls its
    // factory only when it creates the view, so an existing WebView keeps the bridge it was built
    // with.
    val factory = remember(onModelReport) {
        { ctx: Context ->
            WebView(ctx).apply {
                // The model page runs on JavaScript, and the bridge below can only be called from
                // script.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = false
                WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)
                // The bundled page loads its assets via file URLs.
                settings.allowFileAccess = true
                settings.allowFileAccessFromFileURLs = true
                settings.allowUniversalAccessFromFileURLs = true
                // A fully transparent background lets the car_bg image behind the screen show
                // through the model.
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
                // The page reports model load results through this bridge.
                addJavascriptInterface(CarModelBridge(onModelReport), "Q05CarBridge")
                // Empty clients keep navigation inside this WebView and give the default Chrome
                // client behaviour.
                webViewClient = object : WebViewClient() {}
                webChromeClient = object : WebChromeClient() {}
                // The page is loaded from the app's bundled assets, not from the network.
                loadUrl("file:///android_asset/carcontrol/car3d.html")
            }
        }
    }
    AndroidView(
        factory = factory,
        modifier = modifier.fillMaxSize(),
    )
}

/**
 * Card with connection status, battery figures and the telemetry list, all read from the same
 * state snapshot.
 */
@Composable
private fun StateCards(state: CarUiState) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Default.Refresh,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = if (state.connectionState == "online") OnlineGreen else DisabledGray
                )
                Spacer(modifier = Modifier.width(8.dp))
                Column {
                    // Three-way label: online, offline, and a fallback for any other connection
                    // value.
                    Text(
                        when (state.connectionState) {
                            "online" -> "Автомобиль в сети"
                            "offline" -> "Автомобиль не в сети"
                            else -> "Состояние связи неизвестно"
                        },
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // Agent last seen and telemetry update time.
                    Text(
                        text = "агент: ${formatRelative(state.lastSeen)} · телеметрия: ${formatRelative(state.updatedAt)}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            Spacer(modifier = Modifier.size(12.dp))
            // Charge/range and HV/12 V rows.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Charge and range are truncated to whole numbers, so 79.8 % shows as 79 %; null
                // values show a dash.
                BatteryStat(stringResource(R.string.car_stat_charge), state.socPercent?.let { "${it.toInt()}%" } ?: "—", Modifier.weight(1f))
                BatteryStat(stringResource(R.string.car_stat_range), state.rangeKm?.let { "${it.toInt()} км" } ?: "—", Modifier.weight(1f))
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // HV voltage is truncated to whole volts. The 12 V value keeps one decimal.
                BatteryStat(stringResource(R.string.car_stat_hv), state.hvVoltage?.let { "${it.toInt()} В" } ?: "—", Modifier.weight(1f))
                // String.format uses the default locale, so 12.6 can show as "12,6" under a locale
                // with a decimal comma.
                BatteryStat(stringResource(R.string.car_stat_12v), state.batt12v?.let { "%.1f".format(it) } ?: "—", Modifier.weight(1f))
            }
            Spacer(modifier = Modifier.size(12.dp))
            TelemetrySection(state)
        }
    }
}

/**
 * Telemetry list whose early exits give each state a single message: error, empty, or the grouped
 * rows.
 */
@Composable
private fun TelemetrySection(state: CarUiState) {
    // An error takes precedence over any data, so no groups are shown while telemetryError is set.
    if (state.telemetryError != null) {
        Text(
            "Телеметрия недоступна: ${state.telemetryError}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        return
    }
    // Empty only when both the mapped groups and the unmapped list are empty; unmapped data alone
    // still reaches the summary below.
    if (state.telemetryGroups.isEmpty() && state.telemetryUnmapped.isEmpty()) {
        Text(
            "Телеметрия ещё не поступала",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        return
    }
    // Counts the rows actually rendered, to compare with the catalogue-described total further
    // down.
    val totalRows = state.telemetryGroups.sumOf { it.rows.size }
    // The catalogue count appears only when positive, and the update time only when present;
    // otherwise each part adds nothing to the title.
    val describedTag =
        if (state.telemetryDescribed > 0) " · ${state.telemetryDescribed} параметр(ов) из каталога" else ""
    val updated = state.telemetryTime?.let { " · обновлено $it" } ?: ""
    Text(
        "Телеметрия$describedTag$updated",
        color = OemText,
        style = MaterialTheme.typography.titleSmall
    )
    state.telemetryGroups.forEach { group ->
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            group.name,
            color = OemMuted,
            style = MaterialTheme.typography.bodySmall
        )
        group.rows.forEach { row ->
            Text(
                "${row.label}: ${row.value}${row.unit?.let { " $it" } ?: ""}",
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
    // Unmapped parameters are only counted, never listed.
    if (state.telemetryUnmapped.isNotEmpty()) {
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            "Ещё ${state.telemetryUnmapped.size} параметр(ов) без описания в каталоге",
            color = OemMuted,
            style = MaterialTheme.typography.bodySmall
        )
    }
    // Example: 40 described parameters with 25 rows across the groups shows "first 25 of 40"; when
    // the counts match, no note appears.
    if (totalRows < state.telemetryDescribed) {
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            "Показаны первые $totalRows из ${state.telemetryDescribed}",
            color = OemMuted,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Label-over-value stat cell; callers pass a weight modifier so paired stats split a row evenly.
 */
@Composable
private fun BatteryStat(label: String, value: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(label, color = OemMuted, style = MaterialTheme.typography.bodySmall)
        Text(value, color = OemText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
    }
}

// Formats an ISO-8601 timestamp as a short "time ago" label.
private fun formatRelative(iso: String?): String {
    // Null, empty and blank input all give the "no data" label without parsing.
    if (iso.isNullOrBlank()) return "нет данных"
    // A string Instant.parse rejects also gives "no data", because runCatching turns the exception
    // into null.
    val instant = runCatching { Instant.parse(iso) }.getOrNull() ?: return "нет данных"
    // Measured against the device clock, so a future timestamp gives a negative duration.
    val duration = java.time.Duration.between(instant, Instant.now())
    return when {
        // Negative durations and anything under a minute read as "just now". Each following unit
        // is truncated: 90 s gives 1 min, 3 h 30 min gives 3 h, and 49 h gives 2 days.
        duration.isNegative || duration.toMinutes() < 1L -> "только что"
        duration.toMinutes() < 60L -> "${duration.toMinutes()} мин назад"
        duration.toHours() < 24L -> "${duration.toHours()} ч назад"
        else -> "${duration.toDays()} дн назад"
    }
}
