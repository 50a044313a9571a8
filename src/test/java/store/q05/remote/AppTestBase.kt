package store.q05.remote

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.percentOffset
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import store.q05.remote.stubs.AndroidKeyStoreStub
import store.q05.remote.stubs.BackendStub

/** Starts the backend stand-in, points the app at it and drives MainActivity as a user would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    @get:Rule
    val compose = createEmptyComposeRule()
    lateinit var backend: BackendStub
    var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun startBackend() {
        AndroidKeyStoreStub.install()
        backend = BackendStub().start()
        System.setProperty("q05.api.base_url", backend.apiBaseUrl)
        System.setProperty("q05.release.base_url", backend.releaseBaseUrl)
    }

    @After
    fun stopBackend() {
        scenario?.close()
        backend.close()
    }

    fun launch(link: String? = null) {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        link?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
        scenario = ActivityScenario.launch(intent)
    }

    @OptIn(ExperimentalTestApi::class)
    fun waitText(text: String, substring: Boolean = true) =
        compose.waitUntilAtLeastOneExists(hasText(text, substring = substring), 15_000)

    /** Waits for the exact [text], then taps it. */
    fun click(text: String) {
        waitText(text, substring = false)
        compose.onNodeWithText(text).performClick()
    }

    fun type(field: String, value: String) = compose.onNodeWithText(field).performTextInput(value)

    fun assertField(field: String, value: String) = compose.onNodeWithText(field)
        .assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString(value)))

    /** Login screen: asks a code for [phone] and waits for the OTP screen. */
    fun requestCode(phone: String) {
        waitText("Получить код")
        type("Номер телефона", phone)
        click("Получить код")
        waitText("6-значный код")
    }

    /** Signs in through the Login and OTP screens with the code the backend made. */
    fun signIn(phone: String) {
        requestCode(phone)
        type("6-значный код", backend.otpFor(phone)!!)
        click("Войти")
    }

    /** Car screen → vehicles list: taps the left of the car title (the update chip may cover its middle). */
    fun openVehicles() {
        waitText("пробег")
        compose.onNodeWithContentDescription("Выбрать автомобиль").performTouchInput { click(percentOffset(0.05f, 0.5f)) }
        waitText("Мои автомобили")
    }

    /** Pair screen: replaces the code and submits it. */
    fun pair(code: String) {
        waitText("Привязка автомобиля")
        compose.onNodeWithText("Код привязки").performTextReplacement(code)
        click("Привязать")
    }
}
