package store.q05.remote.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Сочлен экипажа. `role`: `owner | driver`.
 *
 * В UI показываем `phone_masked`, а не сырой телефон; если маски нет,
 * маскируем `phone` сами.
 */
@Serializable
data class MemberDto(
    @SerialName("user_id") val userId: Long,
    val name: String? = null,
    val phone: String? = null,
    @SerialName("phone_masked") val phoneMasked: String? = null,
    val role: String = ROLE_DRIVER,
    val status: String = "active",
    @SerialName("added_at") val addedAt: String? = null,
    @SerialName("invited_by") val invitedBy: Long? = null,
) {
    /**
     * Exact, case-sensitive match, so any role other than "owner" counts as not owner.
     */
    val isOwner: Boolean get() = role == ROLE_OWNER

    /** Телефон для показа в UI: `phone_masked`, иначе маска от `phone`, иначе «нет данных». */
    fun displayPhone(): String =
        phoneMasked ?: phone?.let(::maskPhone) ?: "нет данных"

    companion object {
        const val ROLE_DRIVER = "driver"
        const val ROLE_OWNER = "owner"

        /**
         * Маска телефона: первые 3 цифры, `***`, последние 4; ведущий `+` сохраняется.
         * Если цифр меньше 7, возвращает `***`.
         */
        fun maskPhone(raw: String): String {
            val digits = raw.filter(Char::isDigit)
            // Trimming first keeps the plus even when the raw value has leading spaces.
            val plus = if (raw.trim().startsWith("+")) "+" else ""
            if (digits.length < 7) return "***"
            // For example, "+7 (912) 345-67-89" gives digits 79123456789 and becomes
            // "+791***6789".
            return plus + digits.take(3) + "***" + digits.takeLast(4)
        }
    }
}
