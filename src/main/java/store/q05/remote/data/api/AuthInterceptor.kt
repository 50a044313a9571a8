/*
 * OkHttp interceptor that asks every request for JSON and attaches the stored bearer token to all
 * calls except the OTP endpoints.
 */
package store.q05.remote.data.api

import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response
import store.q05.remote.data.token.TokenStore

@Singleton
class AuthInterceptor @Inject constructor(
    private val tokenStore: TokenStore,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
            .header("Accept", "application/json")

        // This is a substring match, so any path containing "/auth/otp/" is sent without the
        // token.
        val isOtpCall = request.url.encodedPath.contains("/auth/otp/")
        if (!isOtpCall) {
            // If no token is stored, no Authorization header is added; header() replaces any value
            // already present.
            tokenStore.token()?.let { builder.header("Authorization", "Bearer $it") }
        }
        return chain.proceed(builder.build())
    }
}
