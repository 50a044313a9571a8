package store.q05.remote.util

/**
 * Despite its name, vinLast6 holds whatever 1..17 characters the link's vin carried.
 */
data class PairDeepLink(
    val code: String,
    /** Токен быстрого подключения из ссылки/QR (`invite`/`invite_token`). */
    val inviteToken: String? = null,
    /** Последние 6 символов VIN (или полный VIN), зашитые в QR для выбора экземпляра. */
    val vinLast6: String? = null,
)
