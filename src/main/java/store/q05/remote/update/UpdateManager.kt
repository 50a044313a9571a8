package store.q05.remote.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import store.q05.remote.data.api.dto.ReleaseInfo

private const val APK_MIME = "application/vnd.android.package-archive"

/** FLAG_ACTIVITY_NEW_TASK | FLAG_GRANT_READ_URI_PERMISSION */
const val INSTALLER_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION

private const val TAG = "Q05Update"

/** Installer intents to try, in priority order. */
fun installerIntentSpecs(): List<InstallerIntentSpec> = listOf(
    InstallerIntentSpec("android.intent.action.INSTALL_PACKAGE", null, INSTALLER_FLAGS),
    InstallerIntentSpec("android.intent.action.VIEW", APK_MIME, INSTALLER_FLAGS),
)

/** Lower-case hex SHA-256 of [file]'s contents. */
fun sha256Hex(file: File): String {
    val digest = MessageDigest.getInstance("SHA-256")
    file.inputStream().use { input ->
        val buf = ByteArray(64 * 1024)
        while (true) {
            val n = input.read(buf)
            if (n <= 0) break
            digest.update(buf, 0, n)
        }
    }
    return digest.digest().joinToString("") { "%02x".format(it) }
}

/**
 * Downloads the published release APK to the app's cache dir and hands it to the
 * system installer through the [FileProvider] content URI.
 */
@Singleton
class UpdateManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val http: OkHttpClient,
) {

    /** The currently installed version, read from the package manager. */
    fun installedVersion(): InstalledVersion {
        return try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            InstalledVersion(
                name = pi.versionName ?: "0.4.9",
                code = @Suppress("DEPRECATION") pi.versionCode,
            )
        } catch (t: Exception) {
            Log.w(TAG, "package manager refused the version, falling back to BuildConfig", t)
            InstalledVersion("0.4.9", 31)
        }
    }

    /** Where the APK lands. One file per version, so a re-download overwrites it. */
    private fun targetFile(version: String?): File {
        val dir = File(context.cacheDir, "updates").apply { mkdirs() }
        return File(dir, "q05-remote-${version ?: "unknown"}.apk")
    }

    /**
     * Downloads [release], checks its size and SHA-256 against the manifest, and returns
     * the staged file, or an [Outcome.Failed] with a reason instead of throwing.
     */
    suspend fun download(release: ReleaseInfo): Outcome = withContext(Dispatchers.IO) {
        val url = release.download
        if (url.isNullOrBlank()) {
            return@withContext Outcome.Failed("Сервер не указал ссылку на APK")
        }
        val dest = targetFile(release.version)

        try {
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", "Q05Remote/0.4.9 (Android)")
                .build()
            http.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    return@withContext Outcome.Failed("Сервер вернул HTTP ${response.code}")
                }
                val body = response.body ?: return@withContext Outcome.Failed("Пустой ответ")
                body.byteStream().use { input ->
                    dest.outputStream().use { out -> input.copyTo(out) }
                }
            }

            // Verify before anything touches the installer.
            release.size?.let {
                val got = dest.length()
                if (got != it) {
                    dest.delete()
                    return@withContext Outcome.Failed("Размер APK не совпадает с manifest: $got вместо $it")
                }
            }
            if (!release.sha256.isNullOrBlank() && sha256(dest) != release.sha256) {
                dest.delete()
                return@withContext Outcome.Failed("SHA-256 APK не совпадает с manifest")
            }

            Outcome.Downloaded(dest, release.version ?: "unknown")
        } catch (t: Exception) {
            dest.delete()
            Outcome.Failed(t.message ?: "Не удалось скачать обновление")
        }
    }

    private fun sha256(file: File): String = sha256Hex(file)

    /**
     * Builds a system-installer [Intent] for a downloaded APK.
     *
     * The APK is also copied into `<externalCacheDir>/updates/`. The provider URI of the
     * original file and, if the copy succeeded, of the copy are each tried against
     * [installerIntentSpecs] in order; the first intent that resolves on this device is
     * returned. Returns `null` when none resolves.
     */
    fun installerIntent(file: File): Intent? {
        val externalDir = context.externalCacheDir
        val externalCopy: File? = externalDir?.let { extDir ->
            val targetDir = File(extDir, "updates").apply { mkdirs() }
            val target = File(targetDir, file.name)
            try {
                file.copyTo(target, overwrite = true)
                target
            } catch (e: Exception) {
                Log.w(TAG, "could not stage the APK in the external cache", e)
                null
            }
        }
        for (u in listOfNotNull(providerUri(file), providerUri(externalCopy))) {
            for (spec in installerIntentSpecs()) {
                val intent =
                    if (spec.mimeType == null) {
                        // INSTALL_PACKAGE form — Data, no Type.
                        Intent(spec.action).setData(u)
                    } else {
                        Intent(spec.action).setDataAndType(u, spec.mimeType)
                    }
                intent.addFlags(spec.flags)
                if (intent.resolveActivity(context.packageManager) != null) {
                    // Stop on the first intent that resolves.
                    return intent
                }
            }
        }
        Log.w(TAG, "no installer on this device resolves the staged APK " +
            "— manual download is the fallback")
        return null
    }

    /**
     * Builds a [FileProvider] URI for [file]. Returns `null` for a `null` file or when
     * the provider refuses the path.
     */
    private fun providerUri(file: File?): Uri? = file?.let { f ->
        try {
            FileProvider.getUriForFile(
                context,
                "store.q05.remote.fileprovider",
                f,
            )
        } catch (err: Exception) {
            Log.w(TAG, "FileProvider refused the staged APK ${f.path}", err)
            null
        }
    }

    /**
     * Opens the system installer for a downloaded APK using the intent from
     * [installerIntent]. Returns `true` when the activity was started, `false` when no
     * intent resolved or the launch failed.
     */
    fun openInstaller(file: File): Boolean {
        val intent = installerIntent(file) ?: return false
        return try {
            context.startActivity(intent)
            true
        } catch (t: Exception) {
            Log.w(TAG, "startActivity for the installer failed", t)
            false
        }
    }

    /** Download page for installing the APK by hand. */
    fun manualInstallUrl(): String = "https://downloads.example/rc/download"

    data class InstalledVersion(val name: String, val code: Int)

    sealed class Outcome {
        data class Downloaded(val file: File, val version: String) : Outcome()
        data class Failed(val reason: String) : Outcome()
    }
}
