/*
 * Wraps the auth API calls for requesting and verifying a one-time code and for checking the
 * current session, turning each HTTP response or thrown exception into an ApiResult. Every call
 * follows the same path: it sends the request, reads the body envelope, and counts it as success
 * only when the HTTP status is successful, the envelope's success flag is true and its data is
 * present. The normalized phone number goes to the server and, after a verified code, into the
 * TokenStore, which me, isLoggedIn and logout then read or clear.
 */
package store.q05.remote.data.repo

import javax.inject.Inject
import javax.inject.Singleton

import store.q05.remote.data.api.RcAuthApi
import store.q05.remote.data.api.dto.MeResponse
import store.q05.remote.data.api.dto.OtpRequest
import store.q05.remote.data.api.dto.OtpRequestResponse
import store.q05.remote.data.api.dto.OtpVerifyRequest
import store.q05.remote.data.api.dto.OtpVerifyResponse
import store.q05.remote.data.token.TokenStore
import store.q05.remote.util.PhoneUtils

@Singleton
class AuthRepository @Inject constructor(
    private val api: RcAuthApi,
    private val tokenStore: TokenStore,
) {
    /**
     * Запросить OTP-код. Номер перед отправкой нормализуется через PhoneUtils.
     */
    suspend fun requestOtp(phone: String): ApiResult<OtpRequestResponse> {
        val normalizedPhone = PhoneUtils.normalize(phone)
        return try {
            val response = api.requestOtp(OtpRequest(phone = normalizedPhone))
            val envelope = response.body()
            // The safe call makes a missing body count as failure, so an empty successful response
            // still becomes an Error carrying the HTTP code.
            if (response.isSuccessful && envelope?.success == true && envelope.data != null) {
                ApiResult.Success(envelope.data)
            } else {
                ApiResult.Error(
                    code = response.code(),
                    message = envelope?.errorMessage() ?: "Ошибка запроса кода",
                )
            }
        } catch (e: Exception) {
            ApiResult.NetworkError(e.message ?: "Сеть недоступна")
        }
    }

    /**
     * Проверить OTP-код. При успехе access token сохраняется
     * вместе с нормализованным номером и id пользователя.
     */
    suspend fun verifyOtp(phone: String, code: String): ApiResult<OtpVerifyResponse> {
        val normalizedPhone = PhoneUtils.normalize(phone)
        return try {
            val response = api.verifyOtp(OtpVerifyRequest(phone = normalizedPhone, code = code))
            val envelope = response.body()
            if (response.isSuccessful && envelope?.success == true && envelope.data != null) {
                val verifyResponse = envelope.data
                // The token is stored before Success is returned, and a failed verification leaves
                // stored data untouched.
                tokenStore.saveToken(
                    token = verifyResponse.accessToken,
                    phone = normalizedPhone,
                    userId = verifyResponse.userId,
                )
                ApiResult.Success(verifyResponse)
            } else {
                ApiResult.Error(
                    code = response.code(),
                    message = envelope?.errorMessage() ?: "Неверный или просроченный код",
                )
            }
        } catch (e: Exception) {
            ApiResult.NetworkError(e.message ?: "Сеть недоступна")
        }
    }

    /** Текущая сессия. При неуспешном ответе сохранённый логин сбрасывается. */
    suspend fun me(): ApiResult<MeResponse> {
        return try {
            val response = api.me()
            val envelope = response.body()
            if (response.isSuccessful && envelope?.success == true && envelope.data != null) {
                // The user id kept in the TokenStore is replaced with the one the server returns
                // for the current session.
                tokenStore.saveUserId(envelope.data.userId)
                ApiResult.Success(envelope.data)
            } else {
                // Сессия не подтверждена — выкидываем сохранённый логин.
                tokenStore.clear()
                // Unlike the OTP calls, this ignores the envelope's error text, and any failed
                // status clears the stored session, including a server-side error.
                ApiResult.Error(
                    code = response.code(),
                    message = "Сессия недействительна, войдите заново",
                )
            }
        } catch (e: Exception) {
            // A thrown exception does not clear the stored login, so a check that fails on the
            // network keeps the session.
            ApiResult.NetworkError(e.message ?: "Сеть недоступна")
        }
    }

    fun isLoggedIn(): Boolean = tokenStore.hasToken()

    fun logout() = tokenStore.clear()
}
