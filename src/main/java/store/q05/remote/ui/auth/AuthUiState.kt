/*
 * Screen state for phone sign-in, holding the entered phone and code, a loading flag and a phone
 * error.
 */
package store.q05.remote.ui.auth

data class AuthUiState(
    val phone: String = "",
    val code: String = "",
    val isLoading: Boolean = false,
    val phoneError: String? = null,
)
