/*
 * Forwards ad and IAP callbacks to every ShellAdListener, whether registered by hand or found by
 * ClassFinder. Discovery runs on the first dispatch and adds volunteers to the same list as
 * registered listeners. Every dispatch goes through invokeEach, so a listener that throws does not
 * stop the rest. onIapPurchased also tells ShellConfig's lifecycle volunteers which sku was
 * bought.
 */
package com.melteno.yua.shell

import com.lollipop.finder.ClassFinder
import com.tinypiece.android.common.support.ADSupport
import com.unity.melteno.iap.IUnityPurchase
import com.unity.melteno.iap.IUnitySkuDetails
import java.util.ArrayList

/**
 * Passes the ad and IAP callbacks on to every ShellAdListener, the way ShellTrackConfig passes attribution.
 */
object ShellAdConfig : BasicConfig() {

    private val adListenerList = ArrayList<ShellAdListener>()

    private var isInit = false

    @JvmStatic
    fun registerAdListener(listener: ShellAdListener) {
        // There is no duplicate check, so a listener added twice is called twice for each event.
        adListenerList.add(listener)
    }

    @JvmStatic
    fun unregisterAdListener(listener: ShellAdListener) {
        // Removes only the first matching instance. A discovered volunteer can be removed only by
        // a caller holding that same instance.
        adListenerList.remove(listener)
    }

    private fun findAdListener(): List<ShellAdListener> {
        if (!isInit) {
            try {
                saveVolunteer(ClassFinder.find(ShellAdListener::class.java), adListenerList)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // The flag is set even when discovery throws, so a failed search is not retried and
            // dispatch continues with the registered listeners only.
            isInit = true
        }
        return adListenerList
    }

    @JvmStatic
    fun onAdImpression(adInfo: ADSupport.AdInfo, stage: String) =
        invokeEach(findAdListener()) { onAdImpression(adInfo, stage) }

    @JvmStatic
    fun onAdRewarded(adInfo: ADSupport.AdInfo, stage: String) =
        invokeEach(findAdListener()) { onAdRewarded(adInfo, stage) }

    @JvmStatic
    fun onRevenuePaid(adInfo: ADSupport.AdInfo) = invokeEach(findAdListener()) { onRevenuePaid(adInfo) }

    @JvmStatic
    fun onAdDidClick(adInfo: ADSupport.AdInfo, reason: String) =
        invokeEach(findAdListener()) { onAdDidClick(adInfo, reason) }

    @JvmStatic
    fun onAdDidDismiss(adInfo: ADSupport.AdInfo, reason: String) =
        invokeEach(findAdListener()) { onAdDidDismiss(adInfo, reason) }

    @JvmStatic
    fun onIapStartPurchase(sku: String, details: IUnitySkuDetails?) =
        invokeEach(findAdListener()) { onIapStartPurchase(sku, details) }

    /**
     * The shell's lifecycle volunteers also hear which sku finished.
     */
    @JvmStatic
    fun onIapPurchased(purchase: IUnityPurchase?, details: IUnitySkuDetails?) {
        invokeEach(findAdListener()) { onIapPurchased(purchase, details) }
        // A null purchase still reaches the listeners but skips the lifecycle notice, since there
        // is no sku to pass.
        purchase?.let { ShellConfig.onIapPurchaseFinished(it.sku) }
    }

    @JvmStatic
    fun onIabPurchaseFailed(sku: String, details: IUnitySkuDetails?, reason: String) =
        invokeEach(findAdListener()) { onIabPurchaseFailed(sku, details, reason) }

}
