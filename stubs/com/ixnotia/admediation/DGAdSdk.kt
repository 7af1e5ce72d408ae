// Stand-in for the ad mediation SDK's entry point: init records that it ran and logs it; there are no ad networks here.
package com.ixnotia.admediation

import android.app.Activity
import android.util.Log

object DGAdSdk {
    @JvmStatic
    var isInited = false
        private set

    @JvmStatic
    fun init(activity: Activity) {
        isInited = true
        Log.i("DGAdSdk", "init for ${activity.javaClass.simpleName}")
    }
}
