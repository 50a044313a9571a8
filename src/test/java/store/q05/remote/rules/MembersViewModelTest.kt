/*
 * Drives MembersViewModel over real HTTP against BackendStub. The property initialisers run in
 * order as set-up. The server starts, an OTP is requested and verified for an access token, and
 * the first pairing code is redeemed with it. Only then are the Retrofit API and view model built,
 * with every call carrying that token. Tests then act on the view model and poll its state until a
 * condition holds.
 */
package store.q05.remote.rules

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import store.q05.remote.data.api.RcVehicleApi
import store.q05.remote.data.repo.VehicleRepository
import store.q05.remote.data.token.TokenStore
import store.q05.remote.stubs.BackendStub
import store.q05.remote.ui.members.MembersViewModel
import store.q05.remote.ui.members.MembersViewModel.MembersUiState

/** The members view model against the stand-in, signed in as the owner of veh-1. */
@RunWith(RobolectricTestRunner::class)
class MembersViewModelTest {
    /**
     * Started per instance; JUnit makes a new instance for each test, so each test gets a fresh
     * server, closed in stop.
     */
    private val backend = BackendStub().start()
    private val http = OkHttpClient()
    private val json = Json { ignoreUnknownKeys = true }

    private fun post(path: String, body: String, token: String? = null): String {
        val request = Request.Builder().url(backend.apiBaseUrl + path).post(body.toRequestBody("application/json".toMediaType()))
        token?.let { request.header("Authorization", "Bearer $it") }
        return http.newCall(request.build()).execute().use { it.body!!.string() }
    }

    private val token = run {
        post("auth/otp/request", """{"phone":"+79001234567"}""")
        val verify = post("auth/otp/verify", """{"phone":"+79001234567","code":"${backend.otpFor("+79001234567")}"}""")
        // Takes the first access_token made of word characters; a reply without one fails set-up
        // at !!. The pairing POST then makes this user a member of the car behind the first code.
        Regex("\"access_token\":\"(\\w+)\"").find(verify)!!.groupValues[1]
            .also { post("pair", """{"code":"${backend.pairingCodes[0]}"}""", it) }
    }
    private val api = Retrofit.Builder().baseUrl(backend.apiBaseUrl)
        .client(http.newBuilder().addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }.build())
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType())).build()
        .create(RcVehicleApi::class.java)
    private val vm = MembersViewModel(VehicleRepository(api, json), TokenStore(ApplicationProvider.getApplicationContext()))

    @After
    fun stop() = backend.close()

    /**
     * Polls every 10 ms and runs the tasks queued on Robolectric's main looper each round, so work
     * posted there can finish. After 10 seconds it fails, showing the last state.
     */
    private fun settle(done: (MembersUiState) -> Boolean): MembersUiState {
        val end = System.currentTimeMillis() + 10_000
        while (!done(vm.state.value)) {
            check(System.currentTimeMillis() < end) { "still ${vm.state.value}" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return vm.state.value
    }

    /**
     * Waits for an error with nothing loading or inviting, so it returns once the refused request
     * has ended.
     */
    private fun refusal(action: () -> Unit): String? {
        action()
        return settle { it.errorMessage != null && !it.isLoading && !it.isInviting }.errorMessage
    }

    @Test
    fun aBadInvitePhoneSendsNothingAndRefusalsLandInTheErrorLine() {
        vm.load("veh-1")
        assertEquals(1, settle { !it.isLoading && it.members.isNotEmpty() }.members.size)
        vm.onInvitePhoneChange("12-34")
        assertFalse(vm.isInvitePhoneValid())
        // The phone fails the local check, so the error is set at once. backendHasInvites reads
        // the members list straight from the server and proves nothing was sent.
        vm.inviteDriver()
        // Refused on the spot: no request is under way (the stand-in would refuse it in the same words).
        assertEquals("Неверный формат номера телефона", vm.state.value.errorMessage)
        assertFalse(vm.state.value.isInviting)
        assertFalse(backendHasInvites())

        // User 1 is the owner, so revoking or transferring to them is refused; invite 999 does not
        // exist, and the user is not a member of veh-2.
        assertEquals("Владелец не может отозвать сам себя", refusal { vm.revokeMember(1) })
        assertEquals("Получатель должен быть другим участником автомобиля", refusal { vm.startTransfer(1) })
        assertEquals("Приглашение не найдено", refusal { vm.cancelInvite(999) })
        assertEquals("Вы не участник этого автомобиля", refusal { vm.load("veh-2") })

        // With the server gone the invite fails, but the invite list stays empty and the typed
        // phone is kept for another try.
        backend.close()
        vm.onInvitePhoneChange("+79005550303")
        refusal { vm.inviteDriver() }
        assertEquals(emptyList<Any>(), vm.state.value.invites)
        assertEquals("+79005550303", vm.state.value.invitePhone)
    }

    private fun backendHasInvites(): Boolean {
        val body = http.newCall(Request.Builder().url(backend.apiBaseUrl + "vehicles/veh-1/members")
            .header("Authorization", "Bearer $token").build()).execute().use { it.body!!.string() }
        // Matches the exact text of an empty invites array, with no spaces.
        return !body.contains("\"invites\":[]")
    }
}
