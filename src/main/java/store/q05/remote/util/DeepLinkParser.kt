package store.q05.remote.util

/**
 * Разбор deep link привязки. Принимаем:
 *  - пути `/pair/<CODE>`;
 *  - query `?code=`;
 *  - плюс `invite`/`invite_token` и `vin` (последние 6 VIN или полный VIN).
 */
object DeepLinkParser {
    // Код — 6..8 латинских букв/цифр: принимает и новый 6-значный, и старый 8-символьный формат.
    private val PATH_CODE = Regex("""/pair/([A-Za-z0-9]{6,8})""")
    private val CODE_QUERY = Regex("""(?:^|[?&])code=([A-Za-z0-9]{6,8})""")
    private val INVITE_QUERY = Regex("""(?:^|[?&])(?:invite|invite_token)=([A-Za-z0-9]{4,64})""")
    /** Последние 6 символов VIN (или полный VIN <=17). */
    private val VIN_QUERY = Regex("""(?:^|[?&])vin=([A-Za-z0-9]{1,17})""")

    fun parse(raw: String?): PairDeepLink? {
        if (raw.isNullOrBlank()) return null
        // A link without "pair" anywhere in it is rejected before any regex runs.
        if ("pair" !in raw) return null

        // The query code wins over the path code; without a code the link is rejected even if
        // invite or vin are present.
        val code = CODE_QUERY.find(raw)?.groupValues?.get(1)
            ?: PATH_CODE.find(raw)?.groupValues?.get(1)
            ?: return null

        val invite = INVITE_QUERY.find(raw)?.groupValues?.get(1)
        val vin = VIN_QUERY.find(raw)?.groupValues?.get(1)

        return PairDeepLink(code = code, inviteToken = invite, vinLast6 = vin)
    }
}
