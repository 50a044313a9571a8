/*
 * Retrofit endpoints for OTP login: request a code, verify it, then read the signed-in user. Paths
 * resolve against the Retrofit base URL.
 */
package store.q05.remote.data.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import store.q05.remote.data.api.dto.ApiEnvelope
import store.q05.remote.data.api.dto.MeResponse
import store.q05.remote.data.api.dto.OtpRequest
import store.q05.remote.data.api.dto.OtpRequestResponse
import store.q05.remote.data.api.dto.OtpVerifyRequest
import store.q05.remote.data.api.dto.OtpVerifyResponse

interface RcAuthApi {

    /**
     * This call and verifyOtp match the interceptor's "/auth/otp/" check, so they go out without
     * the bearer token, while me() carries it.
     */
    @POST("auth/otp/request")
    suspend fun requestOtp(@Body body: OtpRequest): Response<ApiEnvelope<OtpRequestResponse>>

    @POST("auth/otp/verify")
    suspend fun verifyOtp(@Body body: OtpVerifyRequest): Response<ApiEnvelope<OtpVerifyResponse>>

    @GET("auth/me")
    suspend fun me(): Response<ApiEnvelope<MeResponse>>
}
