// Stand-in for the maker's real-name and consent helper: keeps the privacy consent; the city lookup service
// can't be had, so that request is only logged.
package com.melteno.sdk

import android.util.Log
import com.unity.melteno.UserPrefs

object RealNameUtils {
    private const val CONSENT = "privacy_consent"

    @JvmStatic
    fun requestCityName() = Log.i("RealNameUtils", "requestCityName: no city service here")

    @JvmStatic
    fun isConsent() = UserPrefs.getBoolForKey(CONSENT, false)

    @JvmStatic
    fun setConsent(consent: Boolean) = UserPrefs.setBoolForKey(CONSENT, consent)
}
