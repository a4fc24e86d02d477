/*
 * Robolectric tests for AppUtils, the encrypted preferences, the implementation-version check and
 * CommonTypeConverter. The settings helper installs a fresh APIData whose SettingsResponse carries
 * the given value, so each check reads a known setting. KeyStoreStandIn is installed before every
 * test.
 */
package utils

import android.app.QueuedWork
import android.database.DatabaseUtils
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.*
import androidx.fragment.app.FragmentActivity
import androidx.security.crypto.MasterKey
import app.norravik.android.*
import app.norravik.android.base.AppDatabase
import app.norravik.android.base.utils.CommonTypeConverter as C
import app.norravik.android.network.APIData
import app.norravik.android.network.response.*
import app.norravik.android.network.response.settingsResponse.SettingsResponse
import config.ApiConfig
import java.util.*
import javax.crypto.spec.SecretKeySpec
import keystore.KeyStoreStandIn
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private fun settings(v: String?) { APIData.instance = APIData().apply { settingsResponse = SettingsResponse(v, null) } }

    @Before fun keystore() = KeyStoreStandIn.install()

    @Test fun saveClientCredentials() {
        val cms = app.getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
        app.getSecurePreferences().putString("masterToken", "t")
        ApiConfig.masterToken = "t"
        // A saved bookmark and a settings value give saveClientCredentials something to clear.
        val db = AppDatabase.getInstance(app).apply { saveBookmarks(listOf("1")) }
        settings("1")
        for ((id, secret) in listOf("id" to "s", "0" to "n", "n" to "0")) {
            // Each round resets the CMS file with three unrelated keys, so the test shows they get
            // removed.
            cms.edit().clear().putString("consentData", "c").putString("multiSite", "m").putString("MergeAppName", "a").commit()
            AppUtils.saveClientCredentials(app, id, secret)
            // Only the first pair is stored; the later pairs containing 0 leave its id and secret
            // in place.
            assertEquals("id" to "s", ApiConfig.clientId to ApiConfig.clientSecret)
            // Whatever the pair, the file ends up holding just the credentials and the English
            // default language.
            assertEquals(mapOf("client_id" to "id", "client_secret" to "s", "defLanguageName" to "English", "defaultLang" to "en"), cms.all)
        }
        // The master token is cleared in both the secure preferences and ApiConfig.
        assertEquals("" to "", app.getSecurePreferences().getSecureString("masterToken") to ApiConfig.masterToken)
        // The settings cache and the bookmarks table clear asynchronously, so the test waits on
        // the looper for both.
        support.idleUntil { APIData.instance!!.settingsResponse == null && DatabaseUtils.queryNumEntries(db.readableDatabase, "bookmarks") == 0L }
    }

    @Test fun isNetworkAvailable() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // Each transport in turn is set as the active network's only one.
        val on = listOf(TRANSPORT_WIFI, TRANSPORT_CELLULAR, TRANSPORT_ETHERNET).map {
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, shadowOf(ShadowNetworkCapabilities.newInstance()).addTransportType(it))
            AppUtils.isNetworkAvailable(app)
        }
        shadowOf(cm).setDefaultNetworkActive(false)
        // Wi-Fi and cellular count as available, Ethernet does not, and an inactive default
        // network is unavailable.
        assertEquals(listOf(true, true, false, false), on + AppUtils.isNetworkAvailable(app))
    }

    @Test fun formatDate() {
        val (locale, zone) = Locale.getDefault() to TimeZone.getDefault()
        // Pins the locale and time zone so the formatted output is fixed; the finally block
        // restores them.
        Locale.setDefault(Locale.UK); TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            val given = listOf("2024-03-05T10:20:30.000Z", "2024-03-05T10:20:30", "", null, "soon")
            // Both ISO forms, with or without milliseconds and Z, give day, short month and year
            // with a trailing space. Empty and null pass through, and unparseable text comes back
            // unchanged.
            assertEquals(listOf("5 Mar 2024 ", "5 Mar 2024 ", "", null, "soon"), given.map(AppUtils::formatDate))
        } finally { Locale.setDefault(locale); TimeZone.setDefault(zone) }
    }

    @Test fun setApiEnvironment() {
        for (env in listOf("dev", "test", "stage", "live", "x")) {
            ApiConfig.adminApiUrl = "a"
            AppUtils.setApiEnvironment(env)
            // live and unknown environments get no host prefix, while the others are prefixed by
            // their name.
            val h = if (env in "live x") "" else "$env."
            val urls = listOf("https://${h}custom.api.builder.example/api/", "https://admin.builder.example/api/", "https://${h}app.builder.example/")
            // An unknown environment leaves the admin URL at its previous value.
            assertEquals(if (env == "x") listOf(urls[0], "a", urls[2]) else urls,
                listOf(ApiConfig.apiBaseUrl, ApiConfig.adminApiUrl, ApiConfig.appBaseUrl))
        }
    }

    @Test fun encryptedPreferences() {
        val prefs = app.getSecurePreferences()
        prefs.putString("k", "plaintext")
        assertEquals("plaintext", prefs.getSecureString("k"))
        // waitToFinish flushes the asynchronous apply writes so the XML file can be read.
        QueuedWork.waitToFinish()
        assertFalse(app.dataDir.resolve("shared_prefs/secret_shared_prefs.xml").readText().contains("plaintext"))
        prefs.remove("k")
        // A removed key reads back as the empty string.
        assertEquals("", prefs.getSecureString("k"))
        KeyStoreStandIn.keys[MasterKey.DEFAULT_MASTER_KEY_ALIAS] = SecretKeySpec(ByteArray(32), "AES")
        // After the key under the default master-key alias is replaced, fresh instances still
        // write and read a value.
        EncryptedPreferences(app).putString("k", "new")
        assertEquals("new", EncryptedPreferences(app).getSecureString("k"))
    }

    @Test fun isCustomImplementation() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).get()
        val checks = listOf("1", null, "2").map { settings(it); ImplementationVersionCheck(activity).isCustomImplementation() }
        // cached computes its answer under settings 2 and keeps that answer after the settings
        // change back to 1.
        val cached = ImplementationVersionCheck(activity).apply { isCustomImplementation() }
        settings("1")
        // Settings 1 and null mean not custom, and 2 means custom.
        assertEquals(listOf(false, false, true, true), checks + cached.isCustomImplementation())
    }

    private fun <T> conv(v: T, w: (T) -> String, r: (String) -> T) {
        assertEquals(v, r(w(v)))
        // Malformed JSON yields an empty list from list converters and null from the others.
        assertEquals(if (v is List<*>) listOf<Any>() else null, r("{"))
    }

    @Test fun typeConverters() {
        conv(listOf("a"), C::listToJson, C::getStringListFromString)
        conv(FeaturedMedia(1, "u"), C::featuredMediaToJson, C::getFeaturedMediaFromString)
        // A null featured media round-trips to null.
        conv(null, C::featuredMediaToJson, C::getFeaturedMediaFromString)
        conv(listOf(AttributesData(1, "n", listOf("o"))), C::attributesToJson, C::getAttributesListFromString)
        conv(listOf(Categories(1, "c")), C::categoriesToJson, C::getCategoriesListFromString)
        conv(listOf(Content("r")), C::contentToJson, C::getContentListFromString)
        conv(listOf(Tags(1, "t")), C::tagsToJson, C::getTagsListFromString)
    }
}
