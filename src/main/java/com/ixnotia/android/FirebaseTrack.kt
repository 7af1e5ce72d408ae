/*
 * A Firebase track platform that logs the event name and passes the name and optional params
 * unchanged to UnityFirebase.logEvent.
 */
package com.ixnotia.android

import android.os.Bundle
import com.cocos2d.melteno.template.UnityFirebase
import com.melteno.yua.debug.DLog

internal object FirebaseTrack : ToolKitHelper.BaseTrackPlatform("firebase") {

    override fun track(eventName: String, eventParams: Bundle?) {
        firebaseTrack(eventName, eventParams)
    }

    private fun firebaseTrack(eventName: String, eventParams: Bundle?) {
        DLog.i("ToolKit: send events to firebase:$eventName")
        UnityFirebase.logEvent(eventName, eventParams)
    }

}
