/*
 * Robolectric tests of ToolKitHelper that watch its effects through the stored toolkit_state_dict
 * JSON and the log lines each track writes. The first test sends one click and then one revenue,
 * and checks the totals and each track's output. The second checks how AdjustTrack chooses the
 * token for an event.
 */
package com.ixnotia.android

import com.adjust.sdk.Adjust
import com.ixnotia.admediation.DGAdInfo
import com.ixnotia.admediation.type.DGAdType
import com.melteno.common.model.event.Event
import com.melteno.common.model.statistics.StatisticsData
import com.tinypiece.android.common.support.ADSupport
import com.tradplus.ads.base.bean.TPAdInfo
import com.unity.melteno.UserPrefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * ToolKit's totals and the events it hands to its tracks, with the Adjust tokens from the manifest.
 */
@RunWith(RobolectricTestRunner::class)
class ToolKitHelperTest {

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun state() = JSONObject(UserPrefs.getStringForKey("toolkit_state_dict", "{}"))

    /**
     * Takes the text between "trackEvent: " and the first comma of each Adjust log line, which
     * gives the token of each trackEvent call in call order.
     */
    private fun adjustTokens() =
        logs("Adjust").filter { it.startsWith("trackEvent: ") }.map { it.removePrefix("trackEvent: ").substringBefore(",") }

    @Test
    fun revenueAndClicksUpdateTheTotalsAndReachEveryTrack() {
        ToolKitHelper.init(RuntimeEnvironment.getApplication(), "CN")
        // An ecpm of "3000" is expected to become a price of 3.0, which is the revenue increase
        // asserted below.
        val tpAdInfo = TPAdInfo("unit-1", null).apply { ecpm = "3000" }
        val adInfo = ADSupport.AdInfo.build(DGAdInfo.buildAdInfo(tpAdInfo, DGAdType.Interstitial))
        ToolKitHelper.onAdDidClick(adInfo)
        // Read after the click, so the comparison isolates what onAdRevenue alone changed. The
        // click has already put "clicks" into the dict, which is why getLong on before cannot
        // fail.
        val before = state()
        ToolKitHelper.onAdRevenue(adInfo)
        val after = state()

        // Revenue grows by the price, impressions by one and clicks not at all, measured from
        // whatever earlier tests left in the shared prefs.
        assertEquals(before.optDouble("revenue", 0.0) + 3.0, after.getDouble("revenue"), 1e-9)
        assertEquals(before.optLong("impressions") + 1, after.getLong("impressions"))
        assertEquals(before.getLong("clicks"), after.getLong("clicks"))
        assertEquals(listOf("YOUR_ADJUST_AD_CLICK_TOKEN", "YOUR_ADJUST_AD_REVENUE_TOKEN"), adjustTokens())
        // The revenue event carries the totals after the name pz_stats_dict. Cutting at the first
        // closing brace is enough for this flat dict, and its revenue must match the saved one.
        val revenueSession = logs("Adjust").last { it.startsWith("trackEvent: ") }.substringAfter("pz_stats_dict=")
        assertEquals(after.getDouble("revenue"), JSONObject(revenueSession.substringBefore("}") + "}").getDouble("revenue"), 1e-9)
        // The click event, sent without needReportState, carries no totals, and the totals are not
        // left behind as a session parameter.
        assertFalse(logs("Adjust").first { it.startsWith("trackEvent: ") }.contains("pz_stats_dict"))
        assertFalse("pz_stats_dict" in Adjust.sessionParameters)
        assertTrue(logs("UnityFirebase").any { it.startsWith("logEvent: ad_revenue {") && "country=CN" in it })
        assertTrue(logs("DLog").contains("DLog: ToolKit: send events to facebook:ad_revenue"))
        assertTrue(logs("Tracking").any { it.startsWith("setEvent: ad_revenue {") })
    }

    @Test
    fun theManifestTokenOverridesTheEventsOwnAndNoTokenSendsNothing() {
        // ad_click has a token in the manifest, which wins over the event's own. level_up has none
        // there, so the event's token is used; with neither, nothing is logged.
        AdjustTrack.track(StatisticsData(), Event("ad_click", adjust = "event_token"))
        AdjustTrack.track(StatisticsData(), Event("level_up", adjust = "event_token"))
        AdjustTrack.track(StatisticsData(), Event("level_up"))
        assertEquals(listOf("YOUR_ADJUST_AD_CLICK_TOKEN", "event_token"), adjustTokens())
    }

}
