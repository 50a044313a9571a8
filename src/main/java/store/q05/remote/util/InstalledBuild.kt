package store.q05.remote.util

import android.content.Context

/**
 * Currently-installed build identity, read from PackageManager at runtime.
 *
 * The fallback is used only if the PackageManager lookup of our own package fails.
 */
data class InstalledBuild(val name: String, val code: Int)


/**
 * Any lookup failure yields 0.4.9 / 31; a null versionName alone falls back to 0.4.9 but keeps the
 * real versionCode.
 */
fun installedBuild(context: Context): InstalledBuild = try {
    @Suppress("DEPRECATION")
    val info = context.packageManager.getPackageInfo(context.packageName, 0)
    @Suppress("DEPRECATION")
    InstalledBuild(info.versionName ?: "0.4.9", info.versionCode)
} catch (_: Exception) {
    InstalledBuild("0.4.9", 31)
}
