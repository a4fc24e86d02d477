/*
 * Process-wide helpers kept in a singleton with mutable app fields. saveClientCredentials stores
 * client credentials in ApiConfig and in private shared preferences. It then wipes the master
 * token and several stored preferences, and starts background work to clear the database and
 * announce a settings change. The object also checks network transport, reformats ISO-like
 * timestamps, switches the ApiConfig base URLs by environment name, and forwards log output to
 * printStackTrace or AppLogger.
 */
package utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.norravik.android.MainApplication
import app.norravik.android.base.AppDatabase
import app.norravik.android.network.models.NotificationHandler
import config.ApiConfig
import flags.AppFlags
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import settings.SettingsChangeHandler

object AppUtils {
    @JvmField
    var appName = ""

    @JvmField
    var appVersion = ""

    @JvmField
    var appId = ""

    @JvmField
    var appToken = ""

    @JvmField
    var debugMode = false

    @JvmField
    var syncEnabled = true

    @JvmField
    var notificationHandler = NotificationHandler()

    @JvmField
    var pendingUrl = ""

    @JvmField
    var cacheEnabled = true

    /**
     * save client Id and Client secret
     *
     */
    fun saveClientCredentials(context: Context, clientId: String?, clientSecret: String?) {
        // Only "0" is rejected here, so null arguments pass this check and are assigned to
        // ApiConfig.
        if (clientId != "0" && clientSecret != "0") {
            ApiConfig.clientId = clientId
            ApiConfig.clientSecret = clientSecret
        }
        // This persists whatever ApiConfig now holds. Earlier values are therefore written again
        // even when both arguments were "0".
        if (ApiConfig.clientId != "0" && ApiConfig.clientSecret != "0") {
            val clientIdEditor = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
            clientIdEditor.putString("client_id", ApiConfig.clientId)
            clientIdEditor.apply()
            val clientSecretEditor = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
            clientSecretEditor.putString("client_secret", ApiConfig.clientSecret)
            clientSecretEditor.apply()
        }
        //Reset master token Strings
        (context.applicationContext as MainApplication).getSecurePreferences().remove("masterToken")
        ApiConfig.masterToken = ""

        // The consent, multi-site and merged-name entries are dropped and the default language is
        // reset to English with code "en".
        CmsPreferences.remove(context, "consentData")
        CmsPreferences.remove(context, "multiSite")
        CmsPreferences.remove(context, "MergeAppName")
        CmsPreferences.putString(context, "English", "defLanguageName")
        CmsPreferences.putString(context, "en", "defaultLang")


        if (AppFlags.databaseEnabled) {
            // The table wipe runs asynchronously on the IO dispatcher. The method returns before
            // it finishes.
            CoroutineScope(Dispatchers.IO).launch {
                val appDatabaseDao =
                    AppDatabase.getInstance(context)
                appDatabaseDao.clearAllTables()
            }

        }

        // This is a separate coroutine, so it is not ordered against the table wipe above. Its
        // exceptions are printed and not propagated to the caller.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                SettingsChangeHandler.onSettingsChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


        /**
         * This method will return true if the active network uses Wi-Fi or cellular transport.
         */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // With no active network, or no capabilities for it, the result is false. Any other
        // transport, such as Ethernet, also yields false.
        val nw      = connectivityManager.activeNetwork ?: return false
        val actNw = connectivityManager.getNetworkCapabilities(nw) ?: return false
        val connected = when {
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            else -> false
        }
        return connected

    }
    fun getAppToken(): String {
        return appToken
    }
    @SuppressLint("SimpleDateFormat")
    fun formatDate(time: String?): String? {
        // Null and empty input are returned unchanged.
        if (time== null || time.isEmpty()) return time

        var date: Date? = null
        try{
            val   formatter =  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            // The literal Z is turned into +0000 so the Z pattern letter can parse it as a numeric
            // offset. The first pattern requires milliseconds.
            date =  formatter.parse(  time.replace("Z","+0000"))
            if (date != null) {
                return   SimpleDateFormat("d MMM yyyy ").format(date)
            }
        } catch (parseError: Exception) {
            try {
                // The fallback pattern has no zone letter. DateFormat.parse ignores trailing text,
                // so any offset is dropped and the time is read in the default zone.
                val   formatter =  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                date =  formatter.parse(  time.replace("Z","+0000"))
                if (date != null) {
                    // Both patterns print day, short month and year with a trailing space. If both
                    // parses fail, the original string is returned.
                    return   SimpleDateFormat("d MMM yyyy ").format(date)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                return time
            }
        }
        return time
    }
    fun setApiEnvironment(stringExtra: String) {
        // An unrecognised name leaves ApiConfig untouched. All four environments share the same
        // admin URL.
        when (stringExtra) {
            "dev" -> {
                ApiConfig.apiBaseUrl = "https://dev.custom.api.builder.example/api/"
                ApiConfig.adminApiUrl = "https://admin.builder.example/api/"
                ApiConfig.appBaseUrl = "https://dev.app.builder.example/"
            }
            "test" -> {
                ApiConfig.apiBaseUrl = "https://test.custom.api.builder.example/api/"
                ApiConfig.adminApiUrl = "https://admin.builder.example/api/"
                ApiConfig.appBaseUrl = "https://test.app.builder.example/"
            }
            "stage" -> {
                ApiConfig.apiBaseUrl = "https://stage.custom.api.builder.example/api/"
                ApiConfig.adminApiUrl = "https://admin.builder.example/api/"
                ApiConfig.appBaseUrl = "https://stage.app.builder.example/"
            }
            "live" -> {
                ApiConfig.apiBaseUrl = "https://custom.api.builder.example/api/"
                ApiConfig.adminApiUrl = "https://admin.builder.example/api/"
                ApiConfig.appBaseUrl = "https://app.builder.example/"
            }
        }
    }
    fun logException(e: Exception) {
        e.printStackTrace()
    }

    fun logMessage( message: String) {
        // The tag is fixed to "CustomApp". Use logMessageWithTag for any other tag.
        AppLogger.log("CustomApp", message)
    }
    fun logMessageWithTag( tag:String?,message: String) {
        AppLogger.log(tag, message)
    }

}
