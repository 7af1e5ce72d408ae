// Stand-in for the game template's UserPrefs: values in the app's SharedPreferences.
package com.unity.melteno

import android.content.Context
import com.cocos2d.melteno.template.Utils

/**
 * Reads and writes typed values in the private SharedPreferences file named UserPrefs; setters
 * save through apply, which writes to disk asynchronously.
 */
object UserPrefs {
    private fun prefs() = Utils.getContext()!!.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolForKey(key: String, defaultValue: Boolean) = prefs().getBoolean(key, defaultValue)

    @JvmStatic
    fun setBoolForKey(key: String, value: Boolean) = prefs().edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getStringForKey(key: String, defaultValue: String): String = prefs().getString(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun setStringForKey(key: String, value: String) = prefs().edit().putString(key, value).apply()

    @JvmStatic
    fun getLongForKey(key: String, defaultValue: Long) = prefs().getLong(key, defaultValue)

    @JvmStatic
    fun setLongForKey(key: String, value: Long) = prefs().edit().putLong(key, value).apply()
}
