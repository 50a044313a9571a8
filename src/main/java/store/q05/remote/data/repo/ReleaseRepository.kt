/*
 * Fetches the current release info and folds either the HTTP response or any thrown exception into
 * an ApiResult.
 */
package store.q05.remote.data.repo

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.json.Json

import store.q05.remote.data.api.RcReleaseApi
import store.q05.remote.data.api.dto.ReleaseInfo

@Singleton
class ReleaseRepository @Inject constructor(
    private val api: RcReleaseApi,
    private val json: Json,
) {
    /**
     * Информация о текущем релизе.
     * Неуспешный ответ или ответ без данных сворачивается в ошибку.
     */
    suspend fun release(): ApiResult<ReleaseInfo> {
        return try {
            val response = api.release()
            val envelope = response.body()
            // Unlike the auth calls, no success flag is checked here: a successful status with
            // non-null data is enough, while a missing body gives an Error with the HTTP code.
            if (response.isSuccessful && envelope?.data != null) {
                ApiResult.Success(envelope.data)
            } else {
                ApiResult.Error(
                    code = response.code(),
                    message = "Информация о версии недоступна",
                )
            }
        } catch (e: Exception) {
            ApiResult.NetworkError(e.message ?: "Сеть недоступна")
        }
    }

}
