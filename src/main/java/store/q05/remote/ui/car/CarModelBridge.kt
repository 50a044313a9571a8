package store.q05.remote.ui.car

import android.webkit.JavascriptInterface

/** JavaScript bridge through which the car model viewer reports its load state. */
class CarModelBridge(private val report: (ready: Boolean, detail: String) -> Unit) {
    @JavascriptInterface
    fun report(ready: String, detail: String) {
        // Only the exact string "ready" counts as ready; anything else reports false.
        report(ready == "ready", detail)
    }
}
