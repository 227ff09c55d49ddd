package com.wellalio.travelapp

import android.app.Application
import android.content.Context
import com.wellalio.travelapp.web.AppSettings

/**
 * settings opens the preferences on first use; every reader shares that one AppSettings.
 */
class App : Application() {
    /**
     * The production/guest flag that the web tabs and the contacts switch share.
     */
    val settings by lazy { AppSettings(getSharedPreferences("settings", Context.MODE_PRIVATE)) }
}
