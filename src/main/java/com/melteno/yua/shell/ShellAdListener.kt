/*
 * Callback interface for the ad and IAP events that ShellAdConfig dispatches; an implementation
 * overrides only the callbacks it cares about.
 */
package com.melteno.yua.shell

import com.tinypiece.android.common.support.ADSupport
import com.unity.melteno.iap.IUnityPurchase
import com.unity.melteno.iap.IUnitySkuDetails

/**
 * Receives the ad and IAP callbacks from ShellAdConfig. Every callback has an empty default.
 * Implementations are also found through ClassFinder by ShellAdConfig on first dispatch.
 */
interface ShellAdListener {

    fun onAdImpression(adInfo: ADSupport.AdInfo, stage: String) {}

    fun onAdRewarded(adInfo: ADSupport.AdInfo, stage: String) {}

    fun onRevenuePaid(adInfo: ADSupport.AdInfo) {}

    fun onAdDidClick(adInfo: ADSupport.AdInfo, reason: String) {}

    fun onAdDidDismiss(adInfo: ADSupport.AdInfo, reason: String) {}

    fun onIapStartPurchase(sku: String, details: IUnitySkuDetails?) {}

    /**
     * purchase and details may both be null here, while the start and failure callbacks always
     * receive a non-null sku.
     */
    fun onIapPurchased(purchase: IUnityPurchase?, details: IUnitySkuDetails?) {}

    fun onIabPurchaseFailed(sku: String, details: IUnitySkuDetails?, reason: String) {}

}
