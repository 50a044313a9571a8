package store.q05.remote.util

/**
 * Правила формата кода привязки: новый формат — 6 цифр, старый — 8 латинских
 * букв/цифр. Платформенно-чистый объект (без Compose/Android), как [PhoneUtils].
 *
 * Старый формат (8 alnum) остаётся валидным как легаси-путь.
 */
object PairCodeRules {
    private val NEW_CODE = Regex("^\\d{6}$")
    private val LEGACY_CODE = Regex("^[A-Za-z0-9]{8}$")

    /** Канонизация ввода: только буквы и цифры, не длиннее 64 символов.
     *  Формат не проверяет — см. [validate]. */
    fun normalize(raw: String): String = raw.trim().filter { it.isLetterOrDigit() }.take(64)

    /**
     * Валидация по множеству форматов: null = принято, иначе RU-текст ошибки.
     */
    fun validate(raw: String): String? {
        // normalize keeps any Unicode letter or digit, so Cyrillic letters or non-ASCII digits
        // survive it and fail only the ASCII patterns below.
        val v = normalize(raw)
        if (v.isEmpty()) return "Введите код привязки с экрана головного устройства"
        if (v.matches(NEW_CODE)) return null
        if (v.matches(LEGACY_CODE)) return null
        // Lengths 6 and 8 reach here only with characters the patterns reject, e.g. "12345A" or
        // "АБВГ1234".
        return when {
            v.length < 6 -> "Код привязки — 6 цифр. Введено ${v.length} символов."
            v.length == 7 -> "Код привязки должен быть 6 цифр (или 8 символов старого формата)."
            v.length <= 8 -> "Проверьте код: 6 цифр для нового формата, 8 символов — для старого."
            else -> "Код привязки слишком длинный: ${v.length} символов."
        }
    }

    /** Bool-предикат для точек, которым не нужно RU-сообщение. */
    fun isValid(raw: String): Boolean = validate(raw) == null
}
