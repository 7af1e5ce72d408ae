// Stand-in for the game-show SDK's statistics: its server can't be had; it starts only with an app id.
package com.degoo.diguogameshow

import android.util.Log

object MeltenoSta {
    @JvmStatic
    fun start(appId: String?) {
        require(!appId.isNullOrEmpty()) { "MeltenoSta needs an app id" }
        Log.i("MeltenoSta", "start: $appId")
    }
}
