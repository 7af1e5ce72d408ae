// Stand-in for the ThinkingAnalytics (TA) wrapper: its server can't be had, so it logs each call; it keeps the
// user's on/off switch and the distinct id that its callers read.
package com.melteno.sdk

import android.app.Application
import android.util.Log
import com.adjust.sdk.AdjustAttribution
import com.tinypiece.android.common.support.ADSupport
import com.unity.melteno.UserPrefs
import org.json.JSONObject
import java.util.UUID

object TA {
    private const val TAG = "TA"
    private const val ENABLE = "ta_user_enable"
    private const val DISTINCT_ID = "ta_distinct_id"

    @JvmStatic
    fun init(app: Application) {
        if (getDistinctId().isEmpty()) {
            UserPrefs.setStringForKey(DISTINCT_ID, UUID.randomUUID().toString())
        }
        Log.i(TAG, "init: distinctId = ${getDistinctId()}")
    }

    @JvmStatic
    fun getDistinctId() = UserPrefs.getStringForKey(DISTINCT_ID, "")

    @JvmStatic
    fun isOn() = UserPrefs.getBoolForKey(ENABLE, true)

    @JvmStatic
    fun userEnable(enable: Boolean) {
        UserPrefs.setBoolForKey(ENABLE, enable)
        Log.i(TAG, "userEnable: $enable")
    }

    @JvmStatic
    fun _track(eventName: String, properties: JSONObject) = Log.i(TAG, "track: $eventName $properties")

    @JvmStatic
    fun _userSetOnce(properties: JSONObject) = Log.i(TAG, "userSetOnce: $properties")

    @JvmStatic
    fun _userAdd(properties: JSONObject) = Log.i(TAG, "userAdd: $properties")

    @JvmStatic
    fun unsetSuperProperty(name: String) = Log.i(TAG, "unsetSuperProperty: $name")

    @JvmStatic
    fun trackAttribution(attribution: AdjustAttribution) = Log.i(TAG, "trackAttribution: $attribution")

    @JvmStatic
    fun trackTrackingAttribution(attribution: TrackingAttribution) =
        Log.i(TAG, "trackTrackingAttribution: ${attribution.result} ${attribution.info}")

    @JvmStatic
    fun trackAdRevenue(adInfo: ADSupport.AdInfo, stage: String) = _track("ad_revenue", adProperties(adInfo, stage))

    @JvmStatic
    fun trackAdClick(adInfo: ADSupport.AdInfo, reason: String) = _track("ad_click", adProperties(adInfo, reason))

    @JvmStatic
    fun trackAdClose(adInfo: ADSupport.AdInfo, reason: String) = _track("ad_close", adProperties(adInfo, reason))

    private fun adProperties(adInfo: ADSupport.AdInfo, reason: String) = JSONObject()
        .put("ad_platform", adInfo.platform).put("ad_unit_id", adInfo.unitId)
        .put("ad_price", adInfo.price).put("ad_currency", adInfo.currency).put("reason", reason)
}
