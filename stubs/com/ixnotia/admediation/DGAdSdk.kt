// Stand-in for the ad mediation SDK's entry point: init records that it ran and logs it, with whether the SDK's
// test ad units are used; there are no ad networks here.
package com.ixnotia.admediation

import android.app.Activity
import android.content.Context
import android.util.Log

object DGAdSdk {
    @JvmStatic
    var isInited = false
        private set

    @JvmStatic
    var isTestAdUnits = false

    @JvmStatic
    fun useTestAdUnits(context: Context) {
        isTestAdUnits = true
        Log.i("DGAdSdk", "test ad units on for ${context.packageName}")
    }

    @JvmStatic
    fun init(activity: Activity) {
        isInited = true
        Log.i("DGAdSdk", "init for ${activity.javaClass.simpleName}, test ad units: $isTestAdUnits")
    }
}
