// Stand-in for the maker's debug helper: the TradPlus SDK and its test page are not here, so it says so.
package com.melteno.debug

import android.app.Activity
import com.melteno.yua.debug.DToast

object AppDebugHelper {
    @JvmStatic
    fun showTradPlusTestPage(activity: Activity, appId: String) {
        DToast.show("TradPlus Test Page", "appId: $appId")
    }
}
