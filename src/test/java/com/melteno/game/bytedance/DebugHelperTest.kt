/*
 * Robolectric tests that open the debug panel on a new activity before each test, press its
 * buttons by name through DPanel, and check what each press leaves behind. The panel's item list
 * is read from the latest AlertDialog that ShadowDialog recorded. Stored settings are checked on a
 * new DebugHelper.DebugSettings rather than on live state, so a pass shows the value was
 * persisted. Toast messages are read as log lines under the DToast tag. Calls into the Firebase
 * and Cocos bridges are read from the log lines those classes write under their own tags.
 */
package com.melteno.game.bytedance

import android.app.Activity
import android.app.AlertDialog
import com.ixnotia.admediation.DGAdSdk
import com.melteno.external.core.DCore
import com.melteno.yua.debug.DPanel
import com.melteno.yua.debug.DSettings
import org.cocos2dx.lib.Cocos2dxHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The debug panel opened on an activity, and some of its buttons pressed.
 */
@RunWith(RobolectricTestRunner::class)
class DebugHelperTest {

    /**
     * Runs before every test, so each test starts with the panel shown on an activity that setup()
     * has already taken through create, start and resume.
     */
    @Before
    fun openPanel() {
        DebugHelper.onCreate(Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    /**
     * Log lines come back oldest first, so the tests take the last one as the most recent toast.
     */
    private fun toasts() = ShadowLog.getLogsForTag("DToast").map { it.msg }

    /** Settings read afresh, as the next start reads them. */
    private fun settingsAfterRestart() = DebugHelper.DebugSettings().apply { baseOf(DSettings.DEFAULT) }

    @Test
    fun testModeIsPersistedAndAppliedAtTheNextStart() {
        // The first and last items pin both ends of the list, so an item added before the first or
        // after the last breaks these checks.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter
        assertEquals("BuglyJava: Bugly Java Crash", list.getItem(0))
        assertEquals("TA-CLOSE: 关闭TA", list.getItem(list.count - 1))

        // One press of TestMode must both store mockAdUnitId and show the toast checked below.
        DPanel.press("TestMode")
        assertTrue(settingsAfterRestart().mockAdUnitId)
        assertEquals("当前为测试广告位, 重启后生效", toasts().last())
        // Cleared first, so the true read after init can only come from init applying the stored
        // setting.
        DGAdSdk.isTestAdUnits = false
        DebugHelper.init(RuntimeEnvironment.getApplication())
        assertTrue(DGAdSdk.isTestAdUnits)
    }

    @Test
    fun gmModeFlipsPersistsAndIsWhatTestModeAnswers() {
        // Two presses must give false and then true, so each press flips the stored gmMode rather
        // than setting it.
        DPanel.press("GmMode")
        assertFalse(settingsAfterRestart().gmMode)
        DPanel.press("GmMode")
        assertTrue(settingsAfterRestart().gmMode)
        // With gmMode on, DCore.isTestEnable() must answer true, and requestTest must show that
        // answer as JSON in a toast.
        assertTrue(DCore.isTestEnable())
        DPanel.press("requestTest")
        assertEquals("TestMode Result\n{\"testMode\":true}", toasts().last())
    }

    @Test
    fun toolKitRevenueAndRewardedVideoShowReachTheirTargets() {
        // The UnityFirebase stub logs params as a map such as {value=100.0}, so the event is
        // matched by its name prefix and a substring rather than by the whole line.
        DPanel.press("toolKitRevenue")
        assertTrue(ShadowLog.getLogsForTag("UnityFirebase").any { it.msg.startsWith("logEvent: ad_revenue") && "value=100.0" in it.msg })

        DPanel.press("RV-Show")
        // RV-Show posts its call to the GL thread. Waiting up to five seconds for a latch task
        // queued behind that call lets the bridge log before the check, provided the GL thread
        // runs tasks in the order they were posted.
        val done = CountDownLatch(1)
        Cocos2dxHelper.runOnGLThread { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // The unit id arrives empty, and only this one evalString may appear under that tag during
        // the test.
        assertEquals(
            listOf("evalString on GLThread: window.callByDNative('onRewardedVideoShow', '{\"unitId\":\"\"}')"),
            ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").map { it.msg }
        )
    }

}
