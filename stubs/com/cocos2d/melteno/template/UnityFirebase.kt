// Stand-in for the game template's Firebase bridge: Firebase is not served here, so events are logged.
package com.cocos2d.melteno.template

import android.os.Bundle
import android.util.Log
import com.tinypiece.android.common.support.ADSupport

object UnityFirebase {
    private const val TAG = "UnityFirebase"

    @JvmStatic
    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "logEvent: $name ${params?.keySet()?.associateWith { params.get(it) } ?: "{}"}")
    }

    @JvmStatic
    fun logAdImpressionEvent(adInfo: ADSupport.AdInfo) {
        Log.i(TAG, "ad_impression: ${adInfo.platform} ${adInfo.unitId} ${adInfo.price} ${adInfo.currency}")
    }
}
