/*
 * Validates a phone number by keeping only its digits behind a plus and counting them.
 */
package store.q05.remote.util

object PhoneUtils {
    /**
     * Only the digit count, 10 to 15, decides.
     */
    private val PHONE_REGEX = Regex("^\\+?\\d{10,15}$")

    fun isValid(raw: String): Boolean {
        val normalized = normalize(raw)
        return PHONE_REGEX.matches(normalized)
    }

    fun normalize(raw: String): String {
        val digits = raw.filter { it.isDigit() }
        return "+$digits"
    }
}
