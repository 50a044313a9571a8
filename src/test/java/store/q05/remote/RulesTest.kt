/*
 * Checks under Robolectric the client-side rules the app relies on: phone and pair-code formats,
 * pair-link parsing, server error texts, which calls carry the bearer token, and what a failed
 * session check does to the stored login. Each test starts with a real TokenStore holding the
 * token "tok". No network is used, since answers come from a last interceptor or a hand-written
 * RcAuthApi.
 */
package store.q05.remote

import androidx.test.core.app.ApplicationProvider
import java.io.IOException
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import store.q05.remote.data.api.AuthInterceptor
import store.q05.remote.data.api.RcAuthApi
import store.q05.remote.data.api.dto.ApiEnvelope
import store.q05.remote.data.api.dto.MeResponse
import store.q05.remote.data.api.dto.OtpRequest
import store.q05.remote.data.api.dto.OtpVerifyRequest
import store.q05.remote.data.repo.ApiResult
import store.q05.remote.data.repo.AuthRepository
import store.q05.remote.data.token.TokenStore
import store.q05.remote.stubs.AndroidKeyStoreStub
import store.q05.remote.util.ApiErrorMessages
import store.q05.remote.util.DeepLinkParser
import store.q05.remote.util.LaravelErrorParser
import store.q05.remote.util.PairCodeRules
import store.q05.remote.util.PairDeepLink
import store.q05.remote.util.PhoneUtils

/** The rules that start, sign-in, session, vehicles, pairing and pair links rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private lateinit var tokens: TokenStore

    @Before
    fun tokenStore() {
        // Registers the "AndroidKeyStore" provider before TokenStore is created; repeat calls in
        // the same JVM return at once.
        AndroidKeyStoreStub.install()
        tokens = TokenStore(ApplicationProvider.getApplicationContext())
        tokens.saveToken("tok", "+79001234567", 5)
    }

    @Test
    fun phoneAndPairCodeFormats() {
        // Spaces, brackets and dashes are dropped and a "+" is put in front; a leading 8 stays an
        // 8 rather than becoming 7.
        assertEquals("+89001234567", PhoneUtils.normalize(" 8 (900) 123-45-67 "))
        // Only digits count: 9 fail, 11 and 15 pass, 16 fail, so the upper limit is 15.
        assertFalse(PhoneUtils.isValid("+7 900 123 45"))            // 9 digits
        assertTrue(PhoneUtils.isValid("+7 900 123-45-67"))
        assertTrue(PhoneUtils.isValid("123456789012345"))           // 15 digits
        assertFalse(PhoneUtils.isValid("1234567890123456"))         // 16 digits

        // null means valid. Spaces and dashes around six digits are ignored, and eight Latin
        // letters or digits form the other accepted shape.
        assertNull(PairCodeRules.validate(" 12-34 56 "))
        assertNull(PairCodeRules.validate("AbCd1234"))
        assertEquals("Код привязки — 6 цифр. Введено 5 символов.", PairCodeRules.validate("12345"))
        // Refused: empty input, 7 or 9 digits, six characters with a letter, and eight characters
        // that include Cyrillic letters.
        assertNotNull(PairCodeRules.validate(""))
        assertNotNull(PairCodeRules.validate("1234567"))
        assertNotNull(PairCodeRules.validate("12345A"))
        assertNotNull(PairCodeRules.validate("АБВГ1234"))            // Cyrillic letters
        assertNotNull(PairCodeRules.validate("123456789"))
    }

    @Test
    fun pairLinks() {
        // Web links carry the code in the path, while the custom scheme reads vin, code and
        // invite_token from the query.
        assertEquals(
            PairDeepLink("123456", "abcd1234", null),
            DeepLinkParser.parse("https://remote.example/pair/123456?invite=abcd1234"),
        )
        assertEquals(
            PairDeepLink("AbCd1234", "tok1", "100231"),
            DeepLinkParser.parse("q05://pair?vin=100231&code=AbCd1234&invite_token=tok1"),
        )
        assertEquals("222222", DeepLinkParser.parse("https://x/pair/111111?code=222222")?.code)
        // null for no link, another path, a five-digit code, or a pair path without a code.
        assertNull(DeepLinkParser.parse(null))
        assertNull(DeepLinkParser.parse("https://remote.example/open/123456"))
        assertNull(DeepLinkParser.parse("https://remote.example/pair/12345"))
        assertNull(DeepLinkParser.parse("https://remote.example/pair?invite=abcd1234"))
    }

    @Test
    fun serverErrorTexts() {
        // Precedence: a string "error", then "error.message" over "message", then "message" over
        // "errors", then the first text of the first "errors" list; non-object or non-JSON input
        // gives null.
        assertEquals("scalar", LaravelErrorParser.message("""{"error":"scalar"}"""))
        assertEquals("nested", LaravelErrorParser.message("""{"error":{"message":"nested"},"message":"m"}"""))
        assertEquals("m", LaravelErrorParser.message("""{"message":"m","errors":{"phone":["a"]}}"""))
        assertEquals("Bad", LaravelErrorParser.message("""{"errors":{"phone":["Bad","Short"]}}"""))
        assertNull(LaravelErrorParser.message("""["x"]"""))
        assertNull(LaravelErrorParser.message("<html>502</html>"))
        assertEquals("first", LaravelErrorParser.messageFrom(buildJsonObject { put("code", JsonPrimitive("first")) }))

        // Non-blank server text wins; otherwise a fixed text is chosen by status, and an unlisted
        // status such as 502 names its code.
        assertEquals("С сервера", ApiErrorMessages.pairing(404, "С сервера"))
        assertTrue(ApiErrorMessages.pairing(404, "  ").startsWith("Код привязки не найден"))
        assertTrue(ApiErrorMessages.pairing(403, null).contains("приглашение владельца"))
        assertTrue(ApiErrorMessages.pairing(502, null).contains("502"))
        assertEquals("Получатель не найден.", ApiErrorMessages.transfer(404, null))
    }

    @Test
    fun authInterceptorSignsEveryCallButTheOtpOnes() {
        fun sent(path: String): Request {
            var seen: Request? = null
            // The recording interceptor is added after AuthInterceptor, so it sees the request
            // with whatever headers AuthInterceptor set. It answers 200 itself, so nothing goes to
            // 127.0.0.1.
            val client = OkHttpClient.Builder()
                .addInterceptor(AuthInterceptor(tokens))
                .addInterceptor { chain ->
                    seen = chain.request()
                    okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK").body("{}".toResponseBody()).build()
                }.build()
            client.newCall(Request.Builder().url("http://127.0.0.1/api/rc/v1/$path").build()).execute().close()
            return seen!!
        }
        assertEquals("Bearer tok", sent("auth/me").header("Authorization"))
        assertEquals("Bearer tok", sent("vehicles/veh-1/state").header("Authorization"))
        // The two OTP paths go unsigned even though a token is stored, yet they still ask for
        // JSON.
        assertNull(sent("auth/otp/request").header("Authorization"))
        assertNull(sent("auth/otp/verify").header("Authorization"))
        assertEquals("application/json", sent("auth/otp/verify").header("Accept"))
    }

    @Test
    fun refusedSessionClearsTheLoginButANetworkErrorKeepsIt() = runBlocking {
        fun repo(me: () -> Response<ApiEnvelope<MeResponse>>) = AuthRepository(object : RcAuthApi {
            override suspend fun requestOtp(body: OtpRequest) = error("not used")
            override suspend fun verifyOtp(body: OtpVerifyRequest) = error("not used")
            override suspend fun me() = me()
        }, tokens)

        // Runs before the 401 case, since that case deletes the token this one checks is kept.
        assertTrue(repo { throw IOException("offline") }.me() is ApiResult.NetworkError)
        assertEquals("tok", tokens.token())

        val refused = repo { Response.error(401, """{"message":"Unauthenticated."}""".toResponseBody()) }.me()
        assertEquals(401, (refused as ApiResult.Error).code)
        assertFalse(tokens.hasToken())
    }
}
