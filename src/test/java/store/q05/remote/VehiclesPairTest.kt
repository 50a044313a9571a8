/*
 * Drives the vehicle list, pairing and pair links through the UI, using the codes the test backend
 * issues. The first code opens a car at 12450 km and the second one at 30211 km, which is how the
 * tests tell which car is shown.
 */
package store.q05.remote

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

/** Vehicles, pairing and the pair link. */
class VehiclesPairTest : AppTestBase() {
    /**
     * A getter, so each use reads backend.pairingCodes afresh from the current backend.
     */
    private val codes get() = backend.pairingCodes

    @Test
    fun vehiclesListOpensCarsAndMembersAndOffersPairing() {
        launch()
        signIn("+79001234567")
        openVehicles()
        waitText("Автомобилей пока нет")
        click("Привязать автомобиль")
        pair(codes[0])
        waitText("пробег 12450 км")
        openVehicles()
        click("Привязать ещё автомобиль")
        pair(codes[1])
        waitText("пробег 30211 км")

        openVehicles()
        waitText("Лифтбек V2")
        compose.onNodeWithText("Кроссовер C5").assertDoesNotExist()
        click("Кроссовер K1")
        waitText("пробег 12450 км")

        openVehicles()
        waitText("Кроссовер K1")
        compose.onAllNodesWithText("Участники")[0].performClick()
        waitText("Участники автомобиля")
        waitText("Пользователь 1")
    }

    @Test
    fun pairCodeOpensTheCarOrShowsWhyNot() {
        launch()
        signIn("+79001111111")
        openVehicles()
        click("Привязать автомобиль")
        pair(codes[0])
        waitText("Кроссовер K1")
        waitText("пробег 12450 км")
        openVehicles()
        click("Выйти")

        signIn("+79002222222")
        openVehicles()
        click("Привязать автомобиль")
        pair(codes[0])
        waitText("другому аккаунту")
        // Takes the first of "000000", "111111" and so on that is not an issued code, so the
        // server answers not found.
        pair((0..9).map { "$it".repeat(6) }.first { it !in codes })
        waitText("Код привязки не найден")
        // Five digits fail the local check, whose message counts the characters.
        pair("12345")
        waitText("Введено 5 символов")
    }

    @Test
    fun pairLinkPrefillsCodeAndInvite() {
        val link = "https://remote.example/pair/${codes[0]}?invite=abcd1234"
        launch(link)
        signIn("+79001234567")
        waitText("Код и приглашение подставлены из ссылки")
        assertField("Код привязки", codes[0])

        // The second launch does not sign in again, so the prefill must come from the kept session
        // plus the link.
        scenario!!.close()
        launch(link)
        waitText("Код и приглашение подставлены из ссылки")
        assertField("Код привязки", codes[0])
    }
}
