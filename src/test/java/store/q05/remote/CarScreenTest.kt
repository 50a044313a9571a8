package store.q05.remote

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertLeftPositionInRootIsEqualTo
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.security.MessageDigest
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import store.q05.remote.ui.car.CarControlViewModel
import store.q05.remote.data.token.TokenStore
import store.q05.remote.ui.car.CarModelBridge

class CarScreenTest : CarAppTestBase() {

    @Test
    fun carStateShowsFiguresAndTelemetryAndRefreshesOnPull() {
        signInWithCar(OWNER)
        // The list covers the header, connection line, figure tiles and catalog-described rows.
        // The last entry counts telemetry keys that have no catalog description, one here.
        for (text in listOf(
            "Кроссовер K1", "пробег 12450 км", "Автомобиль в сети", "агент: только что · телеметрия: только что",
            "82%", "74 км", "398 В", "12.6",
            "Батарея", "Пробег", "Заряд батареи: 82 %", "Бортовая сеть 12 В: 12.6 В", "Одометр: 12450 км",
            "Ещё 1 параметр(ов) без описания в каталоге",
        )) compose.onNodeWithText(text).assertExists()
        // This is a substring match because the refresh time follows the word for updated.
        compose.onNodeWithText("Телеметрия · 5 параметр(ов) из каталога · обновлено", substring = true).assertExists()
        // Another device switches RC on; a pull down from the car name (clear of the update chip) shows it.
        call("POST", "vehicles/veh-1/rc-mode", apiSignIn(OWNER).first, """{"mode":"on"}""")
        // The drag starts 12 px into the car-title node, left of where the update chip may sit,
        // and moves 308 px down to trigger pull-to-refresh. Only the refreshed state can show the
        // RC on label.
        compose.onNodeWithContentDescription("Выбрать автомобиль").performTouchInput { swipe(Offset(12f, 12f), Offset(12f, 320f)) }
        waitText("RC вкл")
    }

    @Test
    fun rcPillTogglesThroughTheServer() {
        signInWithCar(OWNER)
        click("RC выкл")
        waitText("RC вкл")
        // The server record is checked as well as the label: the mode requested through the pill
        // must be stored as on.
        val rc = call("GET", "vehicles/veh-1/rc-mode", apiSignIn(OWNER).first)!!.jsonObject
        assertEquals("on", rc["requested"]!!.jsonPrimitive.content)
    }

    @Test
    @Config(qualifiers = "w700dp-h600dp-land")
    fun factoryAndAgentCommandsRunToConfirmation() {
        // The landscape 700 dp width is set by the qualifier so that four command buttons fit in
        // one row.
        signInWithCar(OWNER)
        // A full row of four keeps its 84 dp pitch: the fourth button is not squeezed.
        waitText("Проветрить")
        val firstLeft = compose.onNodeWithContentDescription("Закрыть").getBoundsInRoot().left
        // Three gaps of 84 dp put the fourth button's left edge 252 dp after the first button's.
        compose.onNodeWithContentDescription("Проветрить").assertLeftPositionInRootIsEqualTo(firstLeft + 252.dp)
        press("Закрыть")
        waitText("отправляем Закрыть…")
        // Confirmation arrives only after the app's delayed polling, so the wait has to tick the
        // looper.
        waitTicking("Закрыть: машина подтвердила исполнение")
        press("Запросить состояние")
        waitTicking("Запросить состояние: машина подтвердила исполнение")
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp-land")
    fun driverFactoryIsGatedAndARefusedCommandShowsItsSnackbar() {
        val owner = apiSignIn(OWNER).first
        // The owner pairs first, and the driver then joins veh-1 with the owner's invite inside
        // signInWithCar.
        apiPair(owner)
        signInWithCar(DRIVER, invitedBy = owner)
        waitText("Заводские команды доступны только владельцу")
        compose.onNodeWithContentDescription("Закрыть").assertIsNotEnabled()
        // The driver is removed on the server while the UI still shows the agent buttons enabled.
        // The next command is therefore sent and refused, and the refusal appears as a snackbar.
        call("DELETE", "vehicles/veh-1/members/${apiSignIn(DRIVER).second}", owner)
        press("Запросить состояние")
        waitText("Вы не участник этого автомобиля")
        // The gates refresh every 20 s: then the agent buttons close too.
        compose.mainClock.advanceTimeBy(20_000)
        tickUntil { runCatching { compose.onNodeWithContentDescription("Запросить состояние").assertIsNotEnabled() }.isSuccess }
    }

    @Test
    fun aFailureWhileTheSessionExpiredNoticeShowsStillReturnsToLogin() {
        signInWithCar(OWNER)
        // The server no longer knows the stored session: the car screen's next start finds out.
        TokenStore(ApplicationProvider.getApplicationContext()).saveToken("bogus-token", OWNER, 1)
        openVehicles()
        // Leaving the vehicles list re-enters the car destination, whose start call discovers the
        // rejected session.
        compose.onNodeWithContentDescription("Назад").performClick()
        waitText("Сессия истекла")
        // The RC tap fails again while the expiry notice is up, and the flow must still end on the
        // login screen.
        click("RC выкл")
        waitText("Получить код")
    }

    @Test
    fun carModelBridgeReportsReachTheViewModel() {
        launch()
        signIn(OWNER)
        waitText("пробег")
        scenario!!.onActivity { activity ->
            val web = webViews(activity.window.decorView).single()
            // The WebView must have loaded the bundled car page from the app's assets.
            assertEquals("file:///android_asset/carcontrol/car3d.html", shadowOf(web).lastLoadedUrl)
            val page = activity.assets.open("carcontrol/car3d.html").reader().readText()
            assertTrue(page.contains("Q05CarBridge.report("))
            // The page calls this named JavaScript interface. Calling report directly stands in
            // for the page and checks that the state changes at once.
            val bridge = shadowOf(web).getJavascriptInterface("Q05CarBridge") as CarModelBridge
            val vm = ViewModelProvider(activity)[CarControlViewModel::class.java]
            bridge.report("ready", "svg")
            assertTrue(vm.state.value.modelLoaded)
            assertEquals("svg", vm.state.value.modelDetail)
            bridge.report("error", "нет WebGL")
            assertFalse(vm.state.value.modelLoaded)
            assertEquals("нет WebGL", vm.state.value.modelDetail)
        }
    }

    @Test
    fun updateChipDownloadsTheCheckedApkAndOpensTheInstaller() {
        launch()
        signIn(OWNER)
        waitText("Обновить до 0.6.6")
        click("Обновить до 0.6.6")
        // With no installer activity registered, the first attempt shows an error. The installer
        // is then registered for both install and view intents on content URIs, and the tap is
        // repeated.
        waitText("Не удалось открыть установщик")
        val app = ApplicationProvider.getApplicationContext<Application>()
        val installer = ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart")
        shadowOf(app.packageManager).run {
            addActivityIfNotPresent(installer)
            addIntentFilterForActivity(installer, IntentFilter(Intent.ACTION_INSTALL_PACKAGE).apply { addDataScheme("content"); addCategory(Intent.CATEGORY_DEFAULT) })
            addIntentFilterForActivity(installer, IntentFilter(Intent.ACTION_VIEW, APK).apply { addDataScheme("content"); addCategory(Intent.CATEGORY_DEFAULT) })
        }
        waitText("Обновить до 0.6.6")
        click("Обновить до 0.6.6")
        // The download and the activity start happen asynchronously, so the looper is ticked until
        // an intent is queued.
        tickUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.action)
        assertEquals("store.q05.remote.fileprovider", intent.data!!.authority)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The provider's "updates" root is the cache folder's updates/: the file behind the URI is the checked APK.
        val apk = File(app.cacheDir, intent.data!!.path!!).readBytes()
        val release = call("GET", backend.releaseBaseUrl + "rc/version", apiSignIn(OWNER).first)!!.jsonObject
        // Each byte is formatted as two lowercase hex digits to match the release's sha256 string.
        val sha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
        assertEquals(release["sha256"]!!.jsonPrimitive.content, sha)
    }

    /**
     * This walks the view tree depth-first and collects every WebView it finds.
     */
    private fun webViews(v: View): List<WebView> = when (v) {
        is WebView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        const val APK = "application/vnd.android.package-archive"
    }
}
