/*
 * Robolectric tests of GameApplicationDelegate as the link between the game and its SDKs. Before
 * each test the isStaInit flag is reset and initSdk runs again. A ShellAdListener is also
 * registered that records which ad and IAP callbacks reach it. The tests then drive UnitySta's
 * listener or the attribution listener on Adjust's config directly. They check the results through
 * each SDK's log tag, stored prefs and shared statics such as ABTest and MeltenoGameShow.
 */
package com.ixnotia.android.unity

import android.content.ContextWrapper
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.degoo.diguogameshow.FGHelper
import com.degoo.diguogameshow.MeltenoGameShow
import com.ixnotia.admediation.DGAdInfo
import com.ixnotia.admediation.Supports
import com.ixnotia.admediation.type.DGAdType
import com.melteno.sdk.ReyunTrackingUtils
import com.melteno.sdk.TA
import com.melteno.yua.shell.ShellAdConfig
import com.melteno.yua.shell.ShellAdListener
import com.melteno.yua.shell.ShellTrackConfig
import com.melteno.yua.shell.ShellTrackListener
import com.tinypiece.android.common.support.ADSupport
import com.tradplus.ads.base.bean.TPAdInfo
import com.unity.melteno.ABTest
import com.unity.melteno.UnitySta
import com.unity.melteno.UserPrefs
import com.unity.melteno.iap.IUnityPurchase
import com.unity.melteno.iap.IUnitySkuDetails
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The SDK glue as the app joins it: initSdk after consent, then the game's ad and IAP events through
 * UnitySta's listener, and Adjust's attribution through its config's listener.
 */
@RunWith(RobolectricTestRunner::class)
class GameApplicationDelegateTest {

    private val app = RuntimeEnvironment.getApplication()
    private val delegate = GameApplicationDelegate.getInstance()
    /**
     * adListener appends here in call order, so the asserts check both which callbacks arrived and
     * in what order.
     */
    private val heard = ArrayList<String>()
    private val adListener = object : ShellAdListener {
        override fun onAdImpression(adInfo: ADSupport.AdInfo, stage: String) { heard += "impression" }
        override fun onRevenuePaid(adInfo: ADSupport.AdInfo) { heard += "revenue" }
        override fun onAdDidClick(adInfo: ADSupport.AdInfo, reason: String) { heard += "click" }
        override fun onAdDidDismiss(adInfo: ADSupport.AdInfo, reason: String) { heard += "dismiss" }
        override fun onIapPurchased(purchase: IUnityPurchase?, details: IUnitySkuDetails?) { heard += "purchased" }
    }

    /**
     * A minimal purchase whose orderId is built from the sku, so "coins_100" gives
     * "order-coins_100", the id matched in the Adjust log.
     */
    private class Purchase(override val sku: String) : IUnityPurchase {
        override val orderId = "order-$sku"
    }

    private val details = object : IUnitySkuDetails {
        // 6,990,000 micros is 6.99 in CNY, the pay_amount, total_revenue and Adjust revenue the
        // purchase test expects.
        override val priceAmountMicros = 6_990_000L
        override val priceCurrencyCode = "CNY"
    }

    /** MeltenoSta not yet started, as in a new process. */
    private fun staNotStarted() =
        GameApplicationDelegate::class.java.getDeclaredField("isStaInit").apply { isAccessible = true }.set(null, false)

    @Before
    fun consentGiven() {
        // Reset first so the initSdk below starts MeltenoSta again and writes the start line the
        // asserts look for.
        staNotStarted()
        delegate.initSdk(app)
        // Registered after initSdk and removed in unregister, so one test's listener never hears
        // another test's events.
        ShellAdConfig.registerAdListener(adListener)
    }

    @After
    fun unregister() = ShellAdConfig.unregisterAdListener(adListener)

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * The default ecpm of "2000" leads to the 2.0 amount in the revenue, payment and impression
     * asserts.
     */
    private fun ad(type: DGAdType, ecpm: String = "2000") =
        ADSupport.AdInfo.build(DGAdInfo.buildAdInfo(TPAdInfo("unit-1", null).apply { this.ecpm = ecpm }, type))

    @Test
    fun initSdkBindsTheOaidAndStartsTheSdks() {
        // initSdk must have created and stored an oaid, and that same value must reach both
        // FGHelper.idfa and Supports.oaid.
        val oaid = UserPrefs.getStringForKey("oaid_uuid", "")
        assertTrue(oaid.isNotEmpty())
        assertEquals(oaid, FGHelper.idfa)
        assertEquals(oaid, Supports.oaid)
        // The delegate itself becomes UnitySta's listener, which is how the later tests reach it.
        assertSame(delegate, UnitySta.listener)
        assertTrue(UnitySta.getAppActivateTime() > 0)
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.config?.appToken)
        assertEquals(TA.getDistinctId(), Adjust.sessionParameters["ta_distinct_id"])
        assertTrue(logs("Umeng").contains("preInit: YOUR_UMENG_APPKEY YOUR_UMENG_CHANNEL"))
        assertTrue(ReyunTrackingUtils.isInit())
        // Exactly one start line, from the initSdk call in consentGiven.
        assertEquals(listOf("start: YOUR_STA_APPID"), logs("MeltenoSta"))
    }

    @Test
    fun initStaIsRetriedAfterAFailureAndThenRunsOnce() {
        // The flag is reset again and the logs cleared, so only the initSta calls in this test
        // count.
        staNotStarted()
        ShadowLog.clear()
        // Its package name matches no installed package, so the first initSta call fails and must
        // not count as started.
        val withoutMetaData = object : ContextWrapper(app) {
            override fun getPackageName() = "no.such.package"
        }
        GameApplicationDelegate.initSta(withoutMetaData)
        GameApplicationDelegate.initSta(app)
        GameApplicationDelegate.initSta(app)
        // The failing call leaves the flag unset, the second call starts MeltenoSta, and the third
        // does nothing, leaving one start line in all.
        assertEquals(listOf("start: YOUR_STA_APPID"), logs("MeltenoSta"))
    }

    @Test
    fun adEventsOfAnInterstitialReachEveryTracker() {
        val interstitial = ad(DGAdType.Interstitial)
        val listener = UnitySta.listener!!
        listener.onAdImpression(interstitial, "level_1")
        listener.onRevenuePaid(interstitial)
        listener.onAdDidClick(interstitial, "user")
        listener.onAdDidDismiss(interstitial, "closed")

        // Both the impression and the click of unit-1 reach the Tracking log.
        assertTrue(logs("Tracking").containsAll(listOf("setAdShow: TradPlus unit-1 1", "setAdClick: TradPlus unit-1")))
        // Only the end of the payment line is fixed here: the channel, the currency and the 2.0
        // amount.
        assertTrue(logs("Tracking").any { it.startsWith("setPayment: ") && it.endsWith(" alipay CNY 2.0") })
        // Four callbacks give exactly three track events in the TA log, in this order.
        assertEquals(
            listOf("ad_revenue", "ad_click", "ad_close"),
            logs("TA").filter { it.startsWith("track: ") }.map { it.split(" ")[1] }
        )
        // The dismiss leads to playing_ad_id being unset.
        assertTrue(logs("TA").contains("unsetSuperProperty: playing_ad_id"))
        assertTrue(logs("Adjust").contains("trackAdRevenue: TradPlus 2.0 CNY"))
        assertTrue(logs("UnityFirebase").contains("ad_impression: TradPlus unit-1 2.0 CNY"))
        assertTrue(logs("RangersUtils").contains("onPurchase: 2.0"))
        // The shell listener heard all four callbacks in the order they were made.
        assertEquals(listOf("impression", "revenue", "click", "dismiss"), heard)
    }

    @Test
    fun taHearsRevenueOnlyOfFullScreenAdsAndClicksAndClosesOnlyOfInterstitials() {
        val listener = UnitySta.listener!!
        // A banner with ecpm 0 and a rewarded video, each taken through impression, click and
        // dismiss.
        for (ad in listOf(ad(DGAdType.Banner, ecpm = "0"), ad(DGAdType.RewardedVideo))) {
            listener.onAdImpression(ad, "level_1")
            listener.onAdDidClick(ad, "user")
            listener.onAdDidDismiss(ad, "closed")
        }
        // Across both ads only one ad_revenue event is tracked, and no click or close event
        // appears.
        assertEquals(listOf("track: ad_revenue"), logs("TA").filter { it.startsWith("track: ") }.map { it.substringBefore(" {") })
        // Exactly one unset of playing_ad_id, though both ads were dismissed.
        assertEquals(1, logs("TA").count { it == "unsetSuperProperty: playing_ad_id" })
        // Exactly one payment line, matching the single revenue event.
        assertEquals(1, logs("Tracking").count { it.startsWith("setPayment: ") })
    }

    @Test
    fun aPurchaseIsTrackedFromStartToSuccessOnlyOnce() {
        val listener = UnitySta.listener!!
        // Start and success for coins_100 and a second success for the same sku, then a start and
        // a failure for coins_200 with no details.
        listener.onIapStartPurchase("coins_100", details)
        listener.onIapPurchased(Purchase("coins_100"), details)
        listener.onIapPurchased(Purchase("coins_100"), details)
        listener.onIapStartPurchase("coins_200", null)
        listener.onIapPurchaseFailed("coins_200", null, "cancelled")

        val tracked = logs("TA").filter { it.startsWith("track: ") }.map { it.removePrefix("track: ") }
        // The repeated success adds no second recharge_success, and the failed purchase is tracked
        // as recharge_fail.
        assertEquals(listOf("recharge", "recharge_success", "recharge", "recharge_fail"), tracked.map { it.substringBefore(" ") })
        val start = org.json.JSONObject(tracked[0].substringAfter(" "))
        // 6,990,000 micros divided by one million gives exactly 6.99, so no tolerance is needed.
        assertEquals(6.99, start.getDouble("pay_amount"), 0.0)
        assertTrue(start.getBoolean("is_first_pay"))
        // Only the sku suffix of the transaction id is fixed by the test.
        assertTrue(start.getString("transaction_id").endsWith("-coins_100"))
        // After one successful purchase, the later failed attempt is no longer marked as a first
        // pay.
        assertFalse(org.json.JSONObject(tracked[3].substringAfter(" ")).getBoolean("is_first_pay"))
        // total_revenue is added once, by 6.99, despite the repeated success.
        assertEquals(listOf("userAdd: {\"total_revenue\":6.99}"), logs("TA").filter { it.startsWith("userAdd") })
        assertTrue(logs("Adjust").any { it.startsWith("trackEvent: iap_revenue revenue=6.99 CNY orderId=order-coins_100") })
        // The shell listener hears both purchased calls; only the lines in the TA log are
        // deduplicated.
        assertEquals(listOf("purchased", "purchased"), heard)
    }

    @Test
    fun purchasesAreNotTrackedInTaWhileItIsOff() {
        TA.userEnable(false)
        val listener = UnitySta.listener!!
        listener.onIapStartPurchase("coins_100", details)
        listener.onIapPurchased(Purchase("coins_100"), details)
        // After TA.userEnable(false), neither track nor userAdd lines may appear in the TA log.
        assertTrue(logs("TA").none { it.startsWith("track: ") || it.startsWith("userAdd") })
    }

    /**
     * Builds an attribution and hands it straight to the listener that initSdk set on Adjust's
     * config.
     */
    private fun attribute(network: String, adgroup: String? = null, creative: String? = null) =
        Adjust.config!!.onAttributionChangedListener!!.onAttributionChanged(AdjustAttribution().apply {
            this.network = network
            this.adgroup = adgroup
            this.creative = creative
        })

    @Test
    fun anAttributionSetsTheCodesAndReachesTaAndTheTrackListeners() {
        val attributions = ArrayList<Any?>()
        val trackListener = object : ShellTrackListener {
            override fun onAdjustAttributionChanged(attr: Any?) { attributions += attr }
        }
        ShellTrackConfig.registerTrackListener(trackListener)
        // Turned on first so the test can see what the attribution does to it.
        MeltenoGameShow.isInterstitialEnable = true
        // Adgroup "ab2" and creative "build_105" should give the abCode 2 and buildCode 105
        // asserted below.
        attribute("Facebook Installs", "ab2", "build_105")
        ShellTrackConfig.unregisterTrackListener(trackListener)

        assertEquals(2, ABTest.abCode)
        assertEquals(105, ABTest.buildCode)
        assertTrue(logs("TA").any { it.startsWith("trackAttribution: network=Facebook Installs") })
        // The registered track listener was called exactly once.
        assertEquals(1, attributions.size)
        // A non-organic attribution keeps interstitials on and logs one cache call that reports
        // them enabled.
        assertEquals(listOf("cacheInterstitial: enabled = true"), logs("MeltenoGameShow"))
    }

    @Test
    fun organicUsersLoseLocallyControlledInterstitials() {
        MeltenoGameShow.isInterstitialEnable = true
        // An Organic network turns interstitials off, leaves abCode at 0 and logs no cache call.
        attribute("Organic")
        assertFalse(MeltenoGameShow.isInterstitialEnable)
        assertEquals(0, ABTest.abCode)
        assertTrue(logs("MeltenoGameShow").isEmpty())
    }

    @Test
    fun dayOneStayIsSentOnceOnlyADayAfterActivation() {
        // Right after activation this call sends nothing.
        delegate.sendStay(app)
        // Moves the stored activation time back exactly one day, 86,400,000 ms, so the next call
        // qualifies.
        UserPrefs.setLongForKey("app_activate_time", System.currentTimeMillis() - 24 * 60 * 60 * 1000L)
        delegate.sendStay(app)
        // The repeat sends nothing, leaving one stay1 event in all.
        delegate.sendStay(app)
        assertEquals(1, logs("Adjust").count { it.startsWith("trackEvent: YOUR_ADJUST_STAY1_TOKEN") })
    }

}
