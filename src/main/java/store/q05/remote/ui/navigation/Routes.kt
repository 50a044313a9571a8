/*
 * Holds the app's navigation route patterns and builders that fill their placeholders with
 * URI-encoded values, so built routes match the registered patterns.
 */
package store.q05.remote.ui.navigation

import android.net.Uri

object Routes {
    const val LOGIN         = "login"
    const val OTP           = "otp/{phone}"     // введённый номер передаётся сегментом
    const val VEHICLES      = "vehicles"
    const val PAIR          = "pair?code={code}&invite={invite}"
    const val MEMBERS       = "members/{vehicleId}"
    const val CAR           = "car"

    fun otp(phone: String)       = "otp/${Uri.encode(phone)}"
    fun pair(code: String? = null, invite: String? = null): String {
        // A null code or invite becomes an empty value, so both query keys always appear in the
        // built route.
        fun q(s: String?) = Uri.encode(s.orEmpty())
        return "pair?code=${q(code)}&invite=${q(invite)}"
    }
    fun members(vehicleId: String) = "members/${Uri.encode(vehicleId)}"
}
