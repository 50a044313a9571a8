/*
 * Wraps each call of the vehicle REST API in a suspend function that turns the Retrofit Response
 * into an ApiResult: Success with the payload, Error with the HTTP code and a message for display,
 * or NetworkError when the call throws. Most methods unwrap an envelope body and check its data
 * field, and some also check its success flag. A few return the whole body or fall back to an
 * empty list. Error text comes from ApiErrorMessages helpers, which get the status code and
 * whatever serverMessage extracts from the error body, or else from a fixed string. The class
 * keeps no state beyond the injected api and Json, and @Singleton makes the injector share one
 * instance.
 */
package store.q05.remote.data.repo

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import retrofit2.Response
import store.q05.remote.data.api.RcVehicleApi
import store.q05.remote.data.api.dto.CommandStatusDto
import store.q05.remote.data.api.dto.ControlStateResponse
import store.q05.remote.data.api.dto.CreateInviteRequest
import store.q05.remote.data.api.dto.InviteDto
import store.q05.remote.data.api.dto.MembershipSummary
import store.q05.remote.data.api.dto.PairVehicleRequest
import store.q05.remote.data.api.dto.PairVehicleResponse
import store.q05.remote.data.api.dto.RcModeRequest
import store.q05.remote.data.api.dto.RcModeStatus
import store.q05.remote.data.api.dto.TelemetrySnapshotResponse
import store.q05.remote.data.api.dto.TransferDto
import store.q05.remote.data.api.dto.TransferRequest
import store.q05.remote.data.api.dto.VehicleCommandDto
import store.q05.remote.data.api.dto.VehicleDto
import store.q05.remote.data.api.dto.VehicleStateResponse
import store.q05.remote.data.api.dto.WireCommandAck
import store.q05.remote.data.api.dto.WireCommandRequest
import store.q05.remote.data.api.dto.membershipSummaryFrom
import store.q05.remote.util.ApiErrorMessages
import store.q05.remote.util.LaravelErrorParser

@Singleton
class VehicleRepository @Inject constructor(
    private val api: RcVehicleApi,
    private val json: Json,
) {

    /**
     * Unlike the other methods, this one logs the status, body and error body of every response
     * before turning it into a result.
     */
    suspend fun listVehicles(): ApiResult<List<VehicleDto>> = try {
        val resp = api.listVehicles()
        // The error body can only be consumed once, so it is read a single time and reused.
        val errorText = resp.errorBody()?.string()
        Log.d("Q05VehicleRepo", "listVehicles: code=${resp.code()}, successful=${resp.isSuccessful}, body=${resp.body()}, errorBody=$errorText")
        if (resp.isSuccessful) {
            // A 2xx response with no body or no data field still counts as Success and yields an
            // empty list, so callers cannot tell "no vehicles" from "no payload".
            ApiResult.Success(resp.body()?.data.orEmpty())
        } else {
            // The error text read above is passed on directly here because the error body cannot
            // be read a second time.
            ApiResult.Error(resp.code(), ApiErrorMessages.vehiclesList(resp.code(), errorText))
        }
    } catch (e: Exception) {
        Log.e("Q05VehicleRepo", "listVehicles exception", e)
        // Any exception thrown by the call or by body conversion ends up here, and the result
        // carries its message or a fixed fallback when the message is null.
        ApiResult.NetworkError(e.message ?: "Сеть недоступна")
    }

    suspend fun getVehicleState(vehicleId: String): ApiResult<VehicleStateResponse> = try {
        val resp = api.getVehicleState(vehicleId)
        val body = resp.body()
        // This method returns the whole body, not an envelope. A 2xx response with an empty body
        // becomes Error carrying that 2xx code.
        if (resp.isSuccessful && body != null) ApiResult.Success(body)
        else ApiResult.Error(resp.code(), "Состояние автомобиля недоступно")
    } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    /**
     * The limit defaults to 60 and is passed unchanged to the API call.
     */
    suspend fun telemetrySnapshot(vehicleId: String, limit: Int = 60): ApiResult<TelemetrySnapshotResponse> =
        try {
            val resp = api.getTelemetrySnapshot(vehicleId, limit)
            val body = resp.body()
            if (resp.isSuccessful && body != null) ApiResult.Success(body)
            else ApiResult.Error(resp.code(), "Телеметрия недоступна (${resp.code()})")
        } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    suspend fun pairVehicle(
        code: String,
        inviteToken: String? = null,
    ): ApiResult<PairVehicleResponse> = try {
        // The same code is sent in both the code and pairingCode fields. inviteToken stays null
        // unless the caller provides one.
        val resp = api.pairVehicle(PairVehicleRequest(code = code, pairingCode = code, inviteToken = inviteToken))
        val env = resp.body()
        // Success needs all three: a 2xx status, success == true and non-null data. For example, a
        // 200 with success=false becomes Error(200, …). Retrofit's errorBody() is null for 2xx
        // responses, so serverMessage then hands the parser null.
        if (resp.isSuccessful && env?.success == true && env.data != null) {
            ApiResult.Success(env.data)
        } else {
            ApiResult.Error(resp.code(), ApiErrorMessages.pairing(resp.code(), serverMessage(resp)))
        }
    } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    suspend fun setRcMode(vehicleId: String, on: Boolean, ttlSec: Int? = null): ApiResult<RcModeStatus> = try {
        // The Boolean maps to the string "on" or "off". ttlSec is passed as given, and it is null
        // when the caller omits it.
        val resp = api.setRcMode(vehicleId, RcModeRequest(mode = if (on) "on" else "off", ttlSec = ttlSec))
        val env = resp.body()
        // Here only data is checked, not the success flag, so an envelope with data present counts
        // as Success whatever its flag says.
        if (resp.isSuccessful && env?.data != null) ApiResult.Success(env.data)
        else ApiResult.Error(resp.code(), ApiErrorMessages.rcMode(resp.code(), serverMessage(resp)))
    } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    suspend fun rcMode(vehicleId: String): ApiResult<RcModeStatus> = try {
        val resp = api.getRcMode(vehicleId)
        val env = resp.body()
        if (resp.isSuccessful && env?.data != null) ApiResult.Success(env.data)
        else ApiResult.Error(resp.code(), ApiErrorMessages.rcMode(resp.code(), serverMessage(resp)))
    } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    suspend fun membership(vehicleId: String): ApiResult<MembershipSummary> = try {
        val resp = api.getMembership(vehicleId)
        val env = resp.body()
        if (resp.isSuccessful && env?.data != null) {
            // The raw data is turned into a MembershipSummary by membershipSummaryFrom, using the
            // injected Json and the requested vehicleId.
            ApiResult.Success(membershipSummaryFrom(json, env.data, vehicleId))
        } else {
            ApiResult.Error(resp.code(), ApiErrorMessages.membership(resp.code(), serverMessage(resp)))
        }
    } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    suspend fun inviteDriver(vehicleId: String, phone: String): ApiResult<InviteDto> = try {
        // Every invite made here is sent with the role fixed to "driver".
        val resp = api.createInvite(vehicleId, CreateInviteRequest(phone = phone, role = "driver"))
        val env = resp.body()
        if (resp.isSuccessful && env?.success == true && env.data != null) {
            ApiResult.Success(env.data)
        } else {
            ApiResult.Error(resp.code(), ApiErrorMessages.invite(resp.code(), serverMessage(resp)))
        }
    } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    suspend fun cancelInvite(vehicleId: String, inviteId: Long): ApiResult<Boolean> = try {
        val resp = api.cancelInvite(vehicleId, inviteId)
        val env = resp.body()
        // This method never returns Success(false): any failure is an Error. The flag alone
        // decides the outcome, and no data is read.
        if (resp.isSuccessful && env?.success == true) ApiResult.Success(true)
        else ApiResult.Error(resp.code(), ApiErrorMessages.cancelInvite(resp.code(), serverMessage(resp)))
    } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    suspend fun revokeMember(vehicleId: String, userId: Long): ApiResult<Boolean> = try {
        val resp = api.revokeMember(vehicleId, userId)
        val env = resp.body()
        if (resp.isSuccessful && env?.success == true) ApiResult.Success(true)
        else ApiResult.Error(resp.code(), ApiErrorMessages.revokeMember(resp.code(), serverMessage(resp)))
    } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    suspend fun startTransfer(
        vehicleId: String,
        toUserId: Long,
        toPhone: String? = null,
    ): ApiResult<TransferDto> = try {
        val resp = api.startTransfer(
            vehicleId,
            TransferRequest(toUserId = toUserId, userId = toUserId, toPhone = toPhone),
        )
        val env = resp.body()
        if (resp.isSuccessful && env?.success == true && env.data != null) {
            ApiResult.Success(env.data)
        } else {
            ApiResult.Error(resp.code(), ApiErrorMessages.transfer(resp.code(), serverMessage(resp)))
        }
    } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    suspend fun control(vehicleId: String): ApiResult<ControlStateResponse> = try {
        val resp = api.getControlState(vehicleId)
        val env = resp.body()
        // As with rcMode, only the presence of data is checked.
        if (resp.isSuccessful && env?.data != null) ApiResult.Success(env.data)
        else ApiResult.Error(resp.code(), ApiErrorMessages.control(resp.code(), serverMessage(resp)))
    } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    suspend fun sendCommand(vehicleId: String, request: WireCommandRequest): ApiResult<WireCommandAck> = try {
        val resp = api.sendCommand(vehicleId, request)
        val body = resp.body()
        // The acknowledgement is the whole body with no envelope. Its error text comes from the
        // same command helper that commandStatus uses.
        if (resp.isSuccessful && body != null) ApiResult.Success(body)
        else ApiResult.Error(resp.code(), ApiErrorMessages.command(resp.code(), serverMessage(resp)))
    } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    suspend fun commandStatus(vehicleId: String, commandId: String): ApiResult<CommandStatusDto> = try {
        val resp = api.getCommandStatus(vehicleId, commandId)
        val env = resp.body()
        // Status is read from the envelope's data. A missing data field on a 2xx response gives
        // Error with that 2xx code.
        if (resp.isSuccessful && env?.data != null) ApiResult.Success(env.data)
        else ApiResult.Error(resp.code(), ApiErrorMessages.command(resp.code(), serverMessage(resp)))
    } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    suspend fun commandHistory(vehicleId: String): ApiResult<List<VehicleCommandDto>> = try {
        val resp = api.commandHistory(vehicleId)
        // Like listVehicles, a successful response with no data gives an empty list, while a
        // failed one gets a fixed message instead of parsed server text.
        if (resp.isSuccessful) ApiResult.Success(resp.body()?.data.orEmpty())
        else ApiResult.Error(resp.code(), "История команд недоступна")
    } catch (e: Exception) { ApiResult.NetworkError(e.message ?: "Сеть недоступна") }

    // Reading the error body may fail; a failed read counts as no body.
    private fun serverMessage(resp: Response<*>): String? =
        LaravelErrorParser.message(runCatching { resp.errorBody()?.string() }.getOrNull())
}
