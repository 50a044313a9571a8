/*
 * Results of requesting a sign-in code and of verifying it, with failures carrying a message.
 */
package store.q05.remote.ui.auth

sealed class AuthEvent {
    data class CodeRequested(val phone: String) : AuthEvent()
    data class CodeRequestFailed(val message: String) : AuthEvent()
    data object Verified : AuthEvent()
    data class VerifyFailed(val message: String) : AuthEvent()
}
