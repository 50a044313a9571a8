/*
 * Drives sign-in through the UI against the test backend: a session that survives a relaunch,
 * phone-step failures found locally or on the network, and a wrong code followed by a resend.
 */
package store.q05.remote

import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** Start, sign-in step 1 (phone) and step 2 (code). */
class SignInTest : AppTestBase() {
    private val phone = "+79001234567"

    @Test
    fun startShowsLoginThenKeepsTheStoredSession() {
        launch()
        signIn(phone)
        waitText("пробег")
        // The relaunch must land on the car screen with no login button, which shows the session
        // was kept.
        scenario!!.close()
        launch()
        waitText("пробег")
        compose.onNodeWithText("Получить код").assertDoesNotExist()
    }

    @Test
    fun phoneStepRejectsABadNumberLocallyAndShowsServerFailures() {
        launch()
        waitText("Получить код")
        type("Номер телефона", "12345")
        click("Получить код")
        waitText("Неверный формат номера", substring = false)
        compose.onNodeWithText("6-значный код").assertDoesNotExist()

        val port = backend.port
        backend.close()
        type("Номер телефона", "67890")
        click("Получить код")
        waitText("127.0.0.1:$port")
        compose.onNodeWithText("6-значный код").assertDoesNotExist()
    }

    @Test
    fun codeStepRejectsAWrongCodeAndResendsForTheSameNumber() {
        launch()
        requestCode(phone)
        val first = backend.otpFor(phone)!!
        // Each digit is raised by one modulo 10, so "095123" becomes "106234" and the entry never
        // matches the real code.
        type("6-значный код", first.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        click("Войти")
        waitText("Неверн")
        assertField("6-значный код", "")

        click("Отправить код повторно")
        waitText("Код отправлен повторно")
        val second = backend.otpFor(phone)!!
        assertNotEquals(first, second)
        type("6-значный код", second)
        click("Войти")
        waitText("пробег")
    }
}
