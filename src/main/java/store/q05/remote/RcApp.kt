package store.q05.remote

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class RcApp : Application()
