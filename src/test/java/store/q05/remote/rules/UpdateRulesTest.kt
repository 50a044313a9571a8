/*
 * Tests when a release counts as an update, how a file's SHA-256 is printed, and when
 * UpdateManager.download refuses an APK. A local HttpServer serves a fixed 70 000-byte body at
 * /app.apk and 404 elsewhere. apkSha is that body's digest, computed here with MessageDigest, so
 * results are checked against an independent value.
 */
package store.q05.remote.rules

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import store.q05.remote.data.api.dto.ReleaseInfo
import store.q05.remote.data.api.dto.isUpdateAvailable
import store.q05.remote.update.UpdateManager
import store.q05.remote.update.sha256Hex

@RunWith(RobolectricTestRunner::class)
class UpdateRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val apk = ByteArray(70_000) { (it * 31).toByte() }
    private val apkSha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
    /**
     * Port 0 lets the system pick a free port, which is read back for url.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
        createContext("/") { ex ->
            val ok = ex.requestURI.path == "/app.apk"
            // A length of -1 tells HttpServer to send no body with the 404.
            ex.sendResponseHeaders(if (ok) 200 else 404, if (ok) apk.size.toLong() else -1)
            if (ok) ex.responseBody.write(apk)
            ex.close()
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/app.apk"

    @After
    fun stop() = server.stop(0)

    @Test
    fun onlyAPublishedStrictlyNewerVersionCodeIsAnUpdate() {
        // Only a published release with a versionCode strictly above the installed one counts; a
        // missing versionCode or a missing release never does.
        assertTrue(isUpdateAvailable(ReleaseInfo(published = true, versionCode = 48), 47))
        assertFalse(isUpdateAvailable(ReleaseInfo(published = true, versionCode = 47), 47))
        assertFalse(isUpdateAvailable(ReleaseInfo(published = false, versionCode = 48), 47))
        assertFalse(isUpdateAvailable(ReleaseInfo(published = true), 47))
        assertFalse(isUpdateAvailable(null, 47))
    }

    @Test
    fun sha256HexIsLowerCaseHexOfTheWholeFile() {
        val f = File.createTempFile("sha", ".bin").apply { deleteOnExit() }
        // The fresh temp file is empty, so this pins the digest of zero bytes in lower-case hex;
        // the next check pins the digest of "abc".
        assertEquals("e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855", sha256Hex(f))
        f.writeText("abc")
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", sha256Hex(f))
        f.writeBytes(apk) // longer than one read buffer
        assertEquals(apkSha, sha256Hex(f))
    }

    @Test
    fun downloadRefusesWithoutLinkOnHttpErrorAndOnSizeOrDigestMismatch() = runBlocking {
        val manager = UpdateManager(context, OkHttpClient())
        // The cast makes an unexpected success fail the test.
        suspend fun reason(release: ReleaseInfo) = (manager.download(release) as UpdateManager.Outcome.Failed).reason
        val good = ReleaseInfo(version = "9.9.9", download = url, size = apk.size.toLong(), sha256 = apkSha)
        assertEquals("Сервер не указал ссылку на APK", reason(good.copy(download = " ")))
        assertEquals("Сервер вернул HTTP 404", reason(good.copy(download = "$url.missing")))
        // The message gives the downloaded size first, then the manifest's.
        assertEquals("Размер APK не совпадает с manifest: ${apk.size} вместо 4096", reason(good.copy(size = 4096)))
        // Reversed hex keeps the length and character set but differs, so only the digest check
        // trips.
        assertEquals("SHA-256 APK не совпадает с manifest", reason(good.copy(sha256 = apkSha.reversed())))
        // A refused download leaves no APK behind for the installer.
        assertEquals(emptyList<String>(), File(context.cacheDir, "updates").list()!!.toList())
        val ok = manager.download(good) as UpdateManager.Outcome.Downloaded
        assertEquals(apkSha, sha256Hex(ok.file))
    }
}
