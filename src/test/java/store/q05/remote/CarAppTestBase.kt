package store.q05.remote

import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.time.Duration
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf

/** AppTestBase plus a second device talking to the stand-in's API, and the pairing walk. */
abstract class CarAppTestBase : AppTestBase() {
    private val http = OkHttpClient()
    val code get() = backend.pairingCodes[0]

    /** One call (an API path or a full URL) as another account's device makes it; the reply's `data`. */
    fun call(method: String, path: String, token: String?, body: String? = null): JsonElement? {
        val request = Request.Builder().url(if (path.startsWith("http")) path else backend.apiBaseUrl + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
        token?.let { request.header("Authorization", "Bearer $it") }
        http.newCall(request.build()).execute().use { r ->
            val reply = Json.parseToJsonElement(r.body!!.string()).jsonObject
            check(r.isSuccessful) { "$method $path: $reply" }
            return reply["data"]
        }
    }

    /** Signs [phone] in over the API: its token and user id. */
    fun apiSignIn(phone: String): Pair<String, Long> {
        call("POST", "auth/otp/request", null, """{"phone":"$phone"}""")
        val d = call("POST", "auth/otp/verify", null, """{"phone":"$phone","code":"${backend.otpFor(phone)}"}""")!!.jsonObject
        return d["access_token"]!!.jsonPrimitive.content to d["user_id"]!!.jsonPrimitive.long
    }

    fun apiPair(token: String, invite: String? = null) =
        call("POST", "pair", token, """{"code":"$code","invite_token":${invite?.let { "\"$it\"" }}}""")

    /** The owner invites [phone] to veh-1; the invite token. */
    fun apiInvite(ownerToken: String, phone: String): String =
        call("POST", "vehicles/veh-1/invites", ownerToken, """{"phone":"$phone","role":"driver"}""")!!
            .jsonObject["token"]!!.jsonPrimitive.content

    /** Signs in and pairs the first head unit: car title → vehicles → pair screen. */
    fun signInAndPair(phone: String) {
        launch()
        signIn(phone)
        openVehicles()
        click("Привязать автомобиль")
        pair(code)
        waitText("пробег 12450 км")
    }

    /**
     * [phone] has paired veh-1 on another device (as owner, or as driver with [invitedBy]'s invite),
     * then signs in here: the car loads once, and the update chip shows when that load is done.
     */
    fun signInWithCar(phone: String, invitedBy: String? = null) {
        apiPair(apiSignIn(phone).first, invitedBy?.let { apiInvite(it, phone) })
        launch()
        signIn(phone)
        waitText("Обновить до 0.6.6")
    }

    /** Waits for [condition] while running the paused main looper and moving its clock, so the app's delays run. */
    fun tickUntil(condition: () -> Boolean) = compose.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        condition()
    }

    fun waitTicking(text: String) = tickUntil { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Presses a round command button once the catalog has brought it. */
    @OptIn(ExperimentalTestApi::class)
    fun press(label: String) {
        compose.waitUntilAtLeastOneExists(hasContentDescription(label), 15_000)
        compose.onNodeWithContentDescription(label).performScrollTo().performClick()
    }

    companion object {
        const val OWNER = "+79001234567"
        const val DRIVER = "+79007654321"
    }
}
