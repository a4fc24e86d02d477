/*
 * Static helpers that write keys to, and remove keys from, one private SharedPreferences file.
 * Each edit commits asynchronously through apply. Note that putString takes the value before the
 * key, the reverse of SharedPreferences.Editor.
 */
package utils

import android.content.Context
import android.content.SharedPreferences

object CmsPreferences {
    /**
     * Removes key from CMS_SHARED_PREFERENCES.
     */
    @JvmStatic
    fun remove(context: Context, key: String) = preferences(context).edit().remove(key).apply()

    /**
     * Writes value under key in CMS_SHARED_PREFERENCES.
     */
    @JvmStatic
    fun putString(context: Context, value: String, key: String) = preferences(context).edit().putString(key, value).apply()

    /**
     * Every helper goes through this, so all writes share one file name and private mode.
     */
    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
}
