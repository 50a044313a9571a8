// A stand-in for the device: starts the app as Android would (RcApp, then MainActivity from the
// launcher, or from the link given as -Dlink=…) under Robolectric, against the backend and keystore
// stand-ins, prints the texts the first screen shows and, when Robolectric's native graphics are
// on (-Drobolectric.graphicsMode=NATIVE, x86 only), saves a screenshot to target/start-screen.png.
// Run by the README's start command; the test run leaves it out.
package store.q05.remote.stubs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import store.q05.remote.MainActivity

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        AndroidKeyStoreStub.install()
        BackendStub().start().use { backend ->
            System.setProperty("q05.api.base_url", backend.apiBaseUrl)
            System.setProperty("q05.release.base_url", backend.releaseBaseUrl)
            val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            System.getProperty("link")?.takeIf { it.isNotBlank() }?.let {
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(it)
            }
            ActivityScenario.launch<MainActivity>(intent).use { scenario ->
                compose.waitForIdle()
                println("--- screen texts ---")
                compose.onAllNodes(SemanticsMatcher("any text") { true }).fetchSemanticsNodes().forEach { node ->
                    val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty() +
                        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText))
                    texts.map { it.text }.filter { it.isNotBlank() }.forEach { println(it) }
                }
                if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE) {
                    scenario.onActivity { activity ->
                        val view = activity.window.decorView
                        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                        view.draw(Canvas(bitmap))
                        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                        println("screenshot: target/start-screen.png")
                    }
                }
            }
        }
    }
}
