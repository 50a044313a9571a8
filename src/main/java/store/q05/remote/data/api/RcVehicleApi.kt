/*
 * Retrofit endpoints for per-vehicle work: listing and pairing vehicles, reading state, telemetry,
 * control and RC mode, sending commands and polling them, and managing invites, members and
 * ownership transfer. Every call returns a Retrofit Response, so HTTP errors reach the caller as
 * status codes rather than exceptions. Some bodies come wrapped in ApiEnvelope and others arrive
 * as bare objects or paginators, and callers must unwrap each one to match.
 */
package store.q05.remote.data.api

import kotlinx.serialization.json.JsonElement
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import store.q05.remote.data.api.dto.ApiEnvelope
import store.q05.remote.data.api.dto.CommandPaginator
import store.q05.remote.data.api.dto.CommandStatusDto
import store.q05.remote.data.api.dto.ControlStateResponse
import store.q05.remote.data.api.dto.CreateInviteRequest
import store.q05.remote.data.api.dto.InviteDto
import store.q05.remote.data.api.dto.PairVehicleRequest
import store.q05.remote.data.api.dto.PairVehicleResponse
import store.q05.remote.data.api.dto.RcModeRequest
import store.q05.remote.data.api.dto.RcModeStatus
import store.q05.remote.data.api.dto.TelemetrySnapshotResponse
import store.q05.remote.data.api.dto.TransferDto
import store.q05.remote.data.api.dto.TransferRequest
import store.q05.remote.data.api.dto.VehiclePaginator
import store.q05.remote.data.api.dto.VehicleStateResponse
import store.q05.remote.data.api.dto.WireCommandAck
import store.q05.remote.data.api.dto.WireCommandRequest

interface RcVehicleApi {

    /**
     * Returns the paginator directly, with no envelope around it.
     */
    @GET("vehicles")
    suspend fun listVehicles(): Response<VehiclePaginator>

    @POST("pair")
    suspend fun pairVehicle(@Body request: PairVehicleRequest): Response<ApiEnvelope<PairVehicleResponse>>

    @GET("vehicles/{vehicleId}/state")
    suspend fun getVehicleState(@Path("vehicleId") vehicleId: String): Response<VehicleStateResponse>

    /**
     * Callers that omit limit ask for 60 samples.
     */
    @GET("vehicles/{vehicleId}/telemetry/snapshot")
    suspend fun getTelemetrySnapshot(
        @Path("vehicleId") vehicleId: String,
        @Query("limit") limit: Int = 60,
    ): Response<TelemetrySnapshotResponse>

    @GET("vehicles/{vehicleId}/control")
    suspend fun getControlState(@Path("vehicleId") vehicleId: String): Response<ApiEnvelope<ControlStateResponse>>

    @GET("vehicles/{vehicleId}/rc-mode")
    suspend fun getRcMode(@Path("vehicleId") vehicleId: String): Response<ApiEnvelope<RcModeStatus>>

    @POST("vehicles/{vehicleId}/rc-mode")
    suspend fun setRcMode(
        @Path("vehicleId") vehicleId: String,
        @Body request: RcModeRequest,
    ): Response<ApiEnvelope<RcModeStatus>>

    /**
     * The body is kept as raw JsonElement and may be null, so its shape is left to the caller to
     * interpret.
     */
    @GET("vehicles/{vehicleId}/members")
    suspend fun getMembership(@Path("vehicleId") vehicleId: String): Response<ApiEnvelope<JsonElement?>>

    /**
     * The acknowledgement comes back unwrapped, unlike getCommandStatus, which uses ApiEnvelope.
     */
    @POST("vehicles/{vehicleId}/commands")
    suspend fun sendCommand(
        @Path("vehicleId") vehicleId: String,
        @Body request: WireCommandRequest,
    ): Response<WireCommandAck>

    @GET("vehicles/{vehicleId}/commands/{commandId}")
    suspend fun getCommandStatus(
        @Path("vehicleId") vehicleId: String,
        @Path("commandId") commandId: String,
    ): Response<ApiEnvelope<CommandStatusDto>>

    @GET("vehicles/{vehicleId}/commands")
    suspend fun commandHistory(@Path("vehicleId") vehicleId: String): Response<CommandPaginator>

    @POST("vehicles/{vehicleId}/invites")
    suspend fun createInvite(
        @Path("vehicleId") vehicleId: String,
        @Body request: CreateInviteRequest,
    ): Response<ApiEnvelope<InviteDto>>

    /**
     * Invite and user ids are Long, while vehicleId stays a String in every path.
     */
    @DELETE("vehicles/{vehicleId}/invites/{inviteId}")
    suspend fun cancelInvite(
        @Path("vehicleId") vehicleId: String,
        @Path("inviteId") inviteId: Long,
    ): Response<ApiEnvelope<JsonElement?>>

    @DELETE("vehicles/{vehicleId}/members/{userId}")
    suspend fun revokeMember(
        @Path("vehicleId") vehicleId: String,
        @Path("userId") userId: Long,
    ): Response<ApiEnvelope<JsonElement?>>

    /**
     * The body is a TransferDto wrapped in ApiEnvelope.
     */
    @POST("vehicles/{vehicleId}/transfer")
    suspend fun startTransfer(
        @Path("vehicleId") vehicleId: String,
        @Body request: TransferRequest,
    ): Response<ApiEnvelope<TransferDto>>
}
