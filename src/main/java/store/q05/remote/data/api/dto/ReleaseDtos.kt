package store.q05.remote.data.api.dto

/** True when [release] is published and its version code is strictly newer than [installedVersionCode]. */
fun isUpdateAvailable(release: ReleaseInfo?, installedVersionCode: Int): Boolean {
    val r = release ?: return false
    if (!r.published) return false
    // A release without a version code never counts as an update.
    val vc = r.versionCode ?: return false
    return vc > installedVersionCode
}
