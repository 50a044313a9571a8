package store.q05.remote.data.repo

/** Единый результат репозитория для API-вызовов. */
sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    /**
     * Typed as Nothing so that, with out T, one Error fits any ApiResult<T>.
     */
    data class Error(val code: Int, val message: String) : ApiResult<Nothing>()
    /** Исключение при выполнении запроса или разборе ответа. */
    data class NetworkError(val message: String) : ApiResult<Nothing>()
}
