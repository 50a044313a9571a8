/*
 * Fetches release version info as a bare body, not wrapped in ApiEnvelope.
 */
package store.q05.remote.data.api

import retrofit2.Response
import retrofit2.http.GET
import store.q05.remote.data.api.dto.ReleaseEnvelope

interface RcReleaseApi {
    @GET("rc/version")
    suspend fun release(): Response<ReleaseEnvelope>
}
