// Stand-in for the game-show SDK (interstitial control): its server can't be had; it keeps the pending values and
// the interstitial switch, and logs each cache request.
package com.degoo.diguogameshow

import android.content.Context
import android.util.Log

object MeltenoGameShow {
    private var context: Context? = null
    private val pendingValues = HashMap<String, String?>()

    @JvmStatic
    var isInterstitialEnable = true

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun isInited() = context != null

    @JvmStatic
    fun pending(key: String, value: String?) {
        pendingValues[key] = value
    }

    @JvmStatic
    fun cacheInterstitial() = Log.i("MeltenoGameShow", "cacheInterstitial: enabled = $isInterstitialEnable")
}
