/*
 * Application class that starts Hilt dependency injection for the app.
 */
package store.q05.remote

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class RcApp : Hilt_RcApp()
