package androidx.activity

import android.content.Context
import android.content.SharedPreferences

object q_2 {
    /**
     * Clamps x to [min, max].
     */
    @JvmStatic
    fun g(x: Float, min: Float, max: Float): Float = x.coerceIn(min, max)

    /**
     * Removes key from CMS_SHARED_PREFERENCES.
     */
    @JvmStatic
    fun w(context: Context, key: String) = preferences(context).edit().remove(key).apply()

    /**
     * Writes value under key in CMS_SHARED_PREFERENCES.
     */
    @JvmStatic
    fun y(context: Context, value: String, key: String) = preferences(context).edit().putString(key, value).apply()

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
}
