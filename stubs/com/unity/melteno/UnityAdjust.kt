// Stand-in for the game template's Adjust bridge: hands each call on to the Adjust stand-in.
package com.unity.melteno

import android.app.Application
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.tinypiece.android.common.support.ADSupport

/**
 * Passes each call on to Adjust; ad and IAP revenue go as ad_revenue and iap_revenue events with
 * amount and currency, and the IAP event adds its order id.
 */
object UnityAdjust {
    @JvmStatic
    fun onCreate(app: Application, config: AdjustConfig) = Adjust.onCreate(config)

    @JvmStatic
    fun adjustTrackEvent(token: String) = Adjust.trackEvent(AdjustEvent(token))

    @JvmStatic
    fun addSessionCallbackParameter(key: String, value: String) = Adjust.addSessionCallbackParameter(key, value)

    @JvmStatic
    fun removeSessionCallbackParameter(key: String) = Adjust.removeSessionCallbackParameter(key)

    @JvmStatic
    fun onEventAdRevenue(adInfo: ADSupport.AdInfo) =
        Adjust.trackEvent(AdjustEvent("ad_revenue").apply { setRevenue(adInfo.price, adInfo.currency) })

    @JvmStatic
    fun trackAdRevenue(adInfo: ADSupport.AdInfo) = Adjust.trackAdRevenue(adInfo.platform, adInfo.price, adInfo.currency)

    @JvmStatic
    fun onEventIapRevenue(revenue: Double, currency: String, orderId: String) =
        Adjust.trackEvent(AdjustEvent("iap_revenue").apply { setRevenue(revenue, currency); this.orderId = orderId })

    /** Organic when Adjust names no network, or names it "Organic". */
    @JvmStatic
    fun isOrganic(attribution: AdjustAttribution) =
        attribution.network.isNullOrEmpty() || attribution.network.equals("Organic", ignoreCase = true)
}
