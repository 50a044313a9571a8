/*
 * Tests the members screen from both sides of a shared vehicle. The owner invites, cancels an
 * invite, starts an ownership transfer and revokes a driver. The driver sees none of the owner
 * actions and recovers from a failed load with retry. Setup mixes UI sign-in with API calls made
 * as the other account. After each check the snackbar is dismissed so it cannot cover the next
 * button.
 */
package store.q05.remote

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Test

class MembersScreenTest : CarAppTestBase() {

    @Test
    fun ownerInvitesCancelsTransfersAndRevokes() {
        signInAndPair(OWNER)
        val owner = apiSignIn(OWNER).first
        // The driver pairs over the API with a fresh owner invite, so the list shows both roles.
        apiPair(apiSignIn(DRIVER).first, apiInvite(owner, DRIVER))
        openVehicles()
        waitText("Участники")
        click("Участники")
        // Phones appear masked, with only the first digits and the last four shown.
        waitText("Водитель · +790***4321")
        compose.onNodeWithText("Владелец · +790***4567").assertExists()

        compose.onNodeWithText("Телефон").performScrollTo().performTextInput("12-34")
        // A partial number keeps the send button disabled. Replacing it with a full number enables
        // the button.
        compose.onNodeWithText("Отправить приглашение").assertIsNotEnabled()
        compose.onNodeWithText("Телефон").performTextReplacement("+79005550303")
        tap("Отправить приглашение")
        notice("Приглашение для +79005550303 создано")
        tap("Отменить приглашение")
        notice("Приглашение отменено.")
        compose.onNodeWithText("Отменить приглашение").assertDoesNotExist()

        tap("Передать владение")
        notice("Передача владения начата")
        val transfers = call("GET", "vehicles/veh-1/members", owner)!!.jsonObject["transfers"]!!.jsonArray
        // The confirmation code shown must equal the single transfer's confirm_code on the server.
        waitText("Код подтверждения в машине: ${transfers.single().jsonObject["confirm_code"]!!.jsonPrimitive.content}")

        tap("Отозвать доступ")
        notice("Доступ отозван.")
        // After revocation, no row may remain in the driver role.
        compose.onNodeWithText("Водитель ·", substring = true).assertDoesNotExist()
    }

    /** The members list scrolls: long content is brought into view before a tap. */
    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /** Waits for the snackbar with [text] and swipes it away, so it covers no button. */
    private fun notice(text: String) {
        waitText(text)
        // Any node exposing the Dismiss action is the snackbar, so dismissing it through semantics
        // avoids having to hit its exact bounds.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.Dismiss)).performSemanticsAction(SemanticsActions.Dismiss)
    }

    @Test
    fun driverSeesNoOwnerActionsAndALoadErrorRetries() {
        val owner = apiSignIn(OWNER).first
        apiPair(owner)
        // The launch link carries both the pairing code and an invite. After sign-in, the pending
        // pair opens with both values prefilled.
        launch("https://remote.example/pair/$code?invite=${apiInvite(owner, DRIVER)}")
        signIn(DRIVER)
        waitText("Код и приглашение подставлены из ссылки")
        click("Привязать")
        waitText("пробег 12450 км")
        apiInvite(owner, "+79005550303")
        openVehicles()
        waitText("Участники")
        click("Участники")
        waitText("Водитель · +790***4321")
        compose.onNodeWithText("Приглашение для +79005550303").assertExists()
        compose.onNodeWithText("Вы не владелец", substring = true).assertExists()
        for (ownerOnly in listOf("Отозвать доступ", "Передать владение", "Отправить приглашение", "Отменить приглашение")) {
            compose.onNodeWithText(ownerOnly).assertDoesNotExist()
        }
        // Revoked meanwhile, the driver turns the phone: the reload fails and offers a retry.
        val (driver, driverId) = apiSignIn(DRIVER)
        call("DELETE", "vehicles/veh-1/members/$driverId", owner)
        // Recreation reloads the members list, and the reload now fails because the driver was
        // removed.
        scenario!!.recreate()
        waitText("Вы не участник этого автомобиля")
        // Re-pairing with a new invite before the retry lets the reload succeed and clears the
        // error.
        apiPair(driver, apiInvite(owner, DRIVER))
        click("Повторить")
        waitText("Водитель · +790***4321")
        compose.onNodeWithText("Вы не участник этого автомобиля").assertDoesNotExist()
    }
}
