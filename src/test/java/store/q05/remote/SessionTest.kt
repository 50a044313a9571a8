/*
 * Checks that a saved token the server refuses sends the app back to login with an expiry notice,
 * and that signing in and then logging out clears the stored token.
 */
package store.q05.remote

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Test
import store.q05.remote.data.token.TokenStore

/** A session the server rejects, and logout. */
class SessionTest : AppTestBase() {
    @Test
    fun rejectedSessionAndLogoutReturnToLogin() {
        val tokens = TokenStore(ApplicationProvider.getApplicationContext())
        tokens.saveToken("bogus-token", "+79001234567", 7)
        launch()
        waitText("Сессия истекла")
        waitText("Получить код")

        signIn("+79001234567")
        openVehicles()
        click("Выйти")
        waitText("Получить код")
        assertFalse(tokens.hasToken())
    }
}
