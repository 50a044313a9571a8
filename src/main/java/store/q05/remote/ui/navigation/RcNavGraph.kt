/*
 * Builds the navigation host and connects each screen's callbacks to route changes. The start
 * route is the car screen when the token store already holds a token at first composition;
 * otherwise it is login. One CarControlViewModel instance is shared by the car and vehicles
 * screens, so choosing a vehicle in the list or after pairing changes what the car screen shows. A
 * pairing link from launch is kept as a saveable flag and opened only once. If already signed in,
 * the effect at the end opens it. Otherwise the OTP screen's verified callback opens it after
 * sign-in.
 */
package store.q05.remote.ui.navigation

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import store.q05.remote.data.token.TokenStore
import store.q05.remote.ui.auth.LoginScreen
import store.q05.remote.ui.auth.OtpScreen
import store.q05.remote.ui.car.CarControlScreen
import store.q05.remote.ui.car.CarControlViewModel
import store.q05.remote.ui.members.MembersScreen
import store.q05.remote.ui.pair.PairScreen
import store.q05.remote.ui.vehicles.VehiclesScreen

/** Граф экранов: вход → код → автомобиль; список авто, привязка, участники. */
@Composable
fun RcNavGraph(tokenStore: TokenStore, pairCode: String?, inviteToken: String?) {
    val navController = rememberNavController()
    // Общий для экрана автомобиля и списка автомобилей.
    val carViewModel: CarControlViewModel = hiltViewModel()
    // The token check is read once with remember, so later token changes never move the start
    // destination. Losing the session is handled through toLogin instead.
    val signedIn = remember { tokenStore.hasToken() }
    // Ссылка привязки из запуска открывается один раз: сразу или после входа.
    var pendingPair by rememberSaveable { mutableStateOf(pairCode != null) }

    // The shared model's session is cleared first. Then every entry up to and including the graph
    // root is popped before login is shown, so Back cannot reach a signed-in screen.
    fun toLogin() {
        carViewModel.logout()
        navController.navigate(Routes.LOGIN) {
            popUpTo(navController.graph.id) { inclusive = true }
        }
    }

    // The flag is cleared before navigating, so a second call is ignored and the link opens the
    // pair screen at most once. Both the launch code and the invite may be null.
    fun openPendingPair() {
        if (!pendingPair) return
        pendingPair = false
        navController.navigate(Routes.pair(pairCode, inviteToken))
    }

    NavHost(navController, startDestination = if (signedIn) Routes.CAR else Routes.LOGIN) {
        composable(Routes.LOGIN) {
            LoginScreen(
                viewModel = hiltViewModel(),
                onCodeRequested = { phone -> navController.navigate(Routes.otp(phone)) },
            )
        }
        // The phone comes in as a route argument and is passed through Uri.decode. A missing
        // argument becomes an empty string.
        composable(
            Routes.OTP,
            arguments = listOf(navArgument("phone") { type = NavType.StringType }),
        ) { entry ->
            OtpScreen(
                viewModel = hiltViewModel(),
                phone = Uri.decode(entry.arguments?.getString("phone").orEmpty()),
                onVerified = {
                    navController.navigate(Routes.CAR) {
                        // Popping login inclusive also removes the OTP entry above it, so the car
                        // screen has no sign-in screen behind it.
                        popUpTo(Routes.LOGIN) { inclusive = true }
                    }
                    openPendingPair()
                },
                onBack = { navController.popBackStack() },
            )
        }
        composable(Routes.CAR) {
            // This is keyed on Unit, so start runs each time the car destination enters
            // composition, for example on returning from the vehicles list. A stale session is
            // detected at that point.
            LaunchedEffect(Unit) { carViewModel.start() }
            CarControlScreen(
                viewModel = carViewModel,
                onSessionExpired = { toLogin() },
                onVehiclesClick = { navController.navigate(Routes.VEHICLES) },
            )
        }
        // Opening a card selects that vehicle in the shared model and returns through backToCar.
        // Pairing from here passes no code and no invite.
        composable(Routes.VEHICLES) {
            VehiclesScreen(
                viewModel = carViewModel,
                onOpen = { id ->
                    carViewModel.selectVehicle(id)
                    navController.backToCar()
                },
                onMembers = { id -> navController.navigate(Routes.members(id)) },
                onPair = { navController.navigate(Routes.pair()) },
                onLogout = { toLogin() },
                onBack = { navController.popBackStack() },
            )
        }
        // Both arguments are optional with a null default. Blank values are also mapped to null in
        // the screen call, so an empty query value counts as absent.
        composable(
            Routes.PAIR,
            arguments = listOf(
                navArgument("code") { type = NavType.StringType; nullable = true; defaultValue = null },
                navArgument("invite") { type = NavType.StringType; nullable = true; defaultValue = null },
            ),
        ) { entry ->
            PairScreen(
                viewModel = hiltViewModel(),
                initialCode = entry.arguments?.getString("code")?.takeIf { it.isNotBlank() },
                initialInvite = entry.arguments?.getString("invite")?.takeIf { it.isNotBlank() },
                onPaired = { id ->
                    carViewModel.selectVehicle(id)
                    navController.backToCar()
                },
                onBack = { navController.popBackStack() },
            )
        }
        // A missing vehicleId is handed on as an empty string rather than failing here.
        composable(
            Routes.MEMBERS,
            arguments = listOf(navArgument("vehicleId") { type = NavType.StringType }),
        ) { entry ->
            MembersScreen(
                viewModel = hiltViewModel(),
                vehicleId = entry.arguments?.getString("vehicleId").orEmpty(),
                onBack = { navController.popBackStack() },
            )
        }
    }

    // Уже вошли — ссылка привязки открывается поверх экрана автомобиля.
    LaunchedEffect(Unit) { if (signedIn) openPendingPair() }
}

/** Назад к экрану автомобиля (снимая список/привязку), а если его нет в стеке — заново. */
private fun NavController.backToCar() {
    // If CAR is on the stack, everything above it is removed and CAR stays. If CAR is absent,
    // popBackStack returns false, so the graph is cleared and the car screen becomes the only
    // entry.
    if (!popBackStack(Routes.CAR, inclusive = false)) {
        navigate(Routes.CAR) { popUpTo(graph.id) { inclusive = true } }
    }
}
