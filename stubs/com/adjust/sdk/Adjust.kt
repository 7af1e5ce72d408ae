// Stand-in for the Adjust SDK, which the registry here does not serve: logs what it is given and keeps its
// config and session parameters; there is no Adjust server, so no attribution arrives by itself.
package com.adjust.sdk

import android.util.Log

object Adjust {
    private const val TAG = "Adjust"
    val sessionParameters = LinkedHashMap<String, String>()

    @JvmStatic
    var config: AdjustConfig? = null
        private set

    @JvmStatic
    fun onCreate(config: AdjustConfig) {
        // The Adjust SDK starts tracking and sessions here, while this stub only keeps the config
        // and logs it.
        this.config = config
        Log.i(TAG, "onCreate: token = ${config.appToken}, environment = ${config.environment}")
    }

    @JvmStatic
    fun onResume() = Log.i(TAG, "onResume")

    @JvmStatic
    fun onPause() = Log.i(TAG, "onPause")

    @JvmStatic
    fun trackEvent(event: AdjustEvent) = Log.i(TAG, "trackEvent: $event, session = $sessionParameters")

    @JvmStatic
    fun trackAdRevenue(source: String, revenue: Double, currency: String) =
        Log.i(TAG, "trackAdRevenue: $source $revenue $currency")

    @JvmStatic
    fun addSessionCallbackParameter(key: String, value: String) {
        sessionParameters[key] = value
    }

    @JvmStatic
    fun removeSessionCallbackParameter(key: String) {
        sessionParameters.remove(key)
    }
}
