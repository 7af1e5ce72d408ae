// Stand-in for Umeng's common SDK (not served here): logs its set-up.
package com.umeng.commonsdk

import android.content.Context
import android.util.Log

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    @JvmStatic
    fun preInit(context: Context, appKey: String, channel: String) = Log.i("Umeng", "preInit: $appKey $channel")

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) = Log.i("Umeng", "setLogEnabled: $enabled")

    /**
     * pushSecret is ignored; Umeng uses it for push.
     */
    @JvmStatic
    fun init(context: Context, deviceType: Int, pushSecret: String) = Log.i("Umeng", "init: deviceType = $deviceType")
}
