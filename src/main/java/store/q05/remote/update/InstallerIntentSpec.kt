package store.q05.remote.update

/** One way to hand an APK to the installer: the intent action, its MIME type (none: data only) and flags. */
data class InstallerIntentSpec(val action: String, val mimeType: String?, val flags: Int)
