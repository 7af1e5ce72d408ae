/*
 * A Facebook track platform that, as written, only logs the event name and ignores the params.
 */
package com.ixnotia.android

import android.os.Bundle
import com.melteno.yua.debug.DLog

internal object FacebookTrack : ToolKitHelper.BaseTrackPlatform("facebook") {

    override fun track(eventName: String, eventParams: Bundle?) {
        facebookTrack(eventName)
    }

    private fun facebookTrack(eventName: String) {
        DLog.i("ToolKit: send events to facebook:$eventName")
    }

}
