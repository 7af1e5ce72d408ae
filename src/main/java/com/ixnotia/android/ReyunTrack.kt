/*
 * Copies a Bundle of event params into a JSONObject key by key and sends it with the event name
 * through ReyunTrackingUtils.
 */
package com.ixnotia.android

import android.os.Bundle
import com.melteno.sdk.ReyunTrackingUtils
import com.melteno.yua.debug.DLog
import org.json.JSONObject

internal object ReyunTrack : ToolKitHelper.BaseTrackPlatform("reyun") {

    override fun track(eventName: String, eventParams: Bundle?) {
        // Null params become an empty Bundle, so an empty JSON object is still sent.
        reyunTrack(eventName, eventParams ?: Bundle())
    }

    private fun reyunTrack(eventName: String, eventParams: Bundle) {
        val data = JSONObject()
        try {
            val keySet = eventParams.keySet()
            if (keySet != null) {
                for (key in keySet) {
                    data.put(key, eventParams[key])
                }
            }
        } catch (e: Throwable) {
            DLog.e("ToolKit: logTrack.ERROR", e)
        }
        // This runs even if copying threw partway, and then sends whatever keys were copied before
        // the error.
        ReyunTrackingUtils.sendEvent(eventName, data)
        DLog.i("ToolKit: send events to reyun: eventName = $eventName eventParams = $data")
    }

}
