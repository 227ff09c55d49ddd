/*
 * Collects device and app details once, at construction: app version name, locale language, device
 * model, OS release, active network types and the current time. Missing values are replaced with
 * "--" during init. toString then turns the fields into labeled lines and leaves out any field
 * equal to "--".
 */
package com.wellalio.travelapp.device

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.text.TextUtils
import java.util.Date

class DeviceInfo (context: Context) {
    private var model: String?
    private var appVersion: String? = null
    private var serverVersion: String? = null
    private var languageCode: String?
    private var carrier: String? = null
    private val osVersion: String
    private val networkInterface: String
    private val dateTime: String
    private var packageInfo: PackageInfo? = null

    private fun getDeviceModel(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // If the model name already contains the manufacturer, it stands alone. Manufacturer "xyz"
        // with model "xyz Q7" gives "Xyz Q7", and model "Q7" also gives "Xyz Q7".
        return if (model.contains(manufacturer)) {
            capitalize(model)
        } else capitalize(manufacturer) + " " + model
    }

    /**
     * Lists the transports of every connected or connecting network, joined by " & ". A Wi-Fi
     * network plus a cellular one gives "Wi-Fi & Cellular", and no match gives "--".
     */
    private fun getConnectionType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkBuilder = StringBuilder()
        val networks = cm.allNetworks
        for (net in networks) {
            val info = cm.getNetworkInfo(net)
            val caps = cm.getNetworkCapabilities(net)
            // Networks whose capabilities cannot be read are left out.
            if (caps == null) continue
            if (info!!.detailedState == NetworkInfo.DetailedState.CONNECTED || info.detailedState == NetworkInfo.DetailedState.CONNECTING) {
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    if (networkBuilder.isNotEmpty()) networkBuilder.append(" & ")
                    networkBuilder.append("Wi-Fi")
                }
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    if (networkBuilder.isNotEmpty()) networkBuilder.append(" & ")
                    networkBuilder.append("Cellular")
                }
            }
        }
        return if (networkBuilder.isEmpty()) "--" else networkBuilder.toString()
    }

    /**
     * Returns an empty string for null or empty input and otherwise uppercases only the first
     * character, so "q7" becomes "Q7".
     */
    private fun capitalize(text: String?): String {
        val target = text?: return  ""
        if (target.isEmpty()) return ""
        val first = target[0]
        return if (Character.isUpperCase(first)) {
            target
        } else {
            Character.toUpperCase(first).toString() + target.substring(1)
        }
    }

    override fun toString(): String {
        val result = StringBuilder()
        // Each field line is written only when its value is not "--"; the OS line instead checks
        // for an empty string.
        if (appVersion != "--") {
            result.append("appVersion: ")
            result.append(appVersion)
            result.append("\n")
        }
        if (serverVersion != null && serverVersion != "--") {
            result.append("srvVersion: ")
            result.append(serverVersion)
            result.append("\n")
        }
        if (languageCode != "--") {
            result.append("LG: ")
            result.append(languageCode)
            result.append("\n")
        }
        if (carrier != "--") {
            result.append("Carrier: ")
            result.append(carrier)
            result.append("\n")
        }
        if (model != "--") {
            result.append("Model: ")
            result.append(model)
            result.append("\n")
        }
        if (!TextUtils.isEmpty(osVersion)) {
            result.append("OS: ")
            result.append(osVersion)
            result.append("\n")
        }
        if (networkInterface != "--") {
            result.append("Interface: ")
            result.append(networkInterface)
            result.append("\n")
        }
        // The date line is always written, last and without a trailing newline.
        result.append("Datetime:").append(dateTime)
        return result.toString()
    }

    companion object {}

    init {
        try {
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            appVersion = packageInfo!!.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } finally {
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = "--"
            }
        }
        // The locales list exists only from API 24 (N); older versions read the single locale
        // field.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        languageCode = locale.language
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = "--"
        }
        if (TextUtils.isEmpty(carrier)) {
            carrier = "--"
        }
        model = getDeviceModel()
        if (TextUtils.isEmpty(model)) {
            model = "--"
        }
        osVersion = Build.VERSION.RELEASE
        networkInterface = getConnectionType(context)
        // Captured here, so toString reports when the object was built, not when it is printed.
        dateTime = Date().toString()
    }
}
