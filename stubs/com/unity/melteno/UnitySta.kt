// Stand-in for the game template's statistics hub: keeps the listener of ad and IAP events and the activation time.
package com.unity.melteno

import com.tinypiece.android.common.support.ADSupport
import com.unity.melteno.iap.IUnityPurchase
import com.unity.melteno.iap.IUnitySkuDetails

object UnitySta {
    private const val ACTIVATE_TIME = "app_activate_time"

    interface Listener {
        fun onAdImpression(adInfo: ADSupport.AdInfo, stage: String)
        fun onAdRewarded(adInfo: ADSupport.AdInfo, stage: String)
        fun onRevenuePaid(adInfo: ADSupport.AdInfo)
        fun onAdDidClick(adInfo: ADSupport.AdInfo, reason: String)
        fun onAdDidDismiss(adInfo: ADSupport.AdInfo, reason: String)
        fun onIapStartPurchase(sku: String, details: IUnitySkuDetails?)
        fun onIapPurchased(purchase: IUnityPurchase?, details: IUnitySkuDetails?)
        fun onIapPurchaseFailed(sku: String, details: IUnitySkuDetails?, reason: String)
    }

    @JvmStatic
    var listener: Listener? = null

    /** The first app open is the activation time. */
    @JvmStatic
    fun onAppOpen() {
        if (getAppActivateTime() == 0L) {
            UserPrefs.setLongForKey(ACTIVATE_TIME, System.currentTimeMillis())
        }
    }

    @JvmStatic
    fun getAppActivateTime() = UserPrefs.getLongForKey(ACTIVATE_TIME, 0L)
}
