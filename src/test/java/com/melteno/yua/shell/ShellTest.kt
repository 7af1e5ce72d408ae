/*
 * Robolectric tests for the shell as the app wires it up. They check that GameApplication's start
 * sets the feedback provider, the launch mask and the skipped track events. They check that
 * GameMainActivity passes its callbacks, in order, to ShellLifecycle volunteers such as
 * RecordingLifecycle. They check that DCCKit.sendToCocos escapes text and evaluates it on the GL
 * thread, and that ShellTrackConfig keeps calling listeners after one throws. RecordingLifecycle
 * keeps its call log and its back answer in its companion, so the test can read and set them
 * without holding the instance.
 */
package com.melteno.yua.shell

import android.app.Activity
import android.os.Looper
import com.melteno.external.kit.ccc.DCCKit
import com.melteno.game.bytedance.FeedbackEmailProvider
import com.melteno.game.launcher.GameApplication
import com.melteno.game.launcher.GameMainActivity
import com.melteno.sdk.LaunchMaskHelper
import com.melteno.shell.bytedance.DNativeTrackController
import com.melteno.shell.bytedance.FeedbackHelper
import org.cocos2dx.lib.Cocos2dxHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The shell as the app joins it: app start, the game activity's callbacks, messages to Cocos, track listeners.
 */
@RunWith(RobolectricTestRunner::class)
class ShellTest {

    /**
     * Listed in the test index of ShellLifecycle volunteers, so ShellConfig finds it beside AppActivityLifecycle.
     */
    class RecordingLifecycle : ShellLifecycle {
        override fun onActivityCreate(activity: Activity) { calls += "create" }
        override fun beforeAdInit(activity: Activity) { calls += "beforeAdInit" }
        override fun onAdInit(activity: Activity) { calls += "adInit" }
        override fun onActivityStart(activity: Activity) { calls += "start" }
        override fun onActivityResume(activity: Activity) { calls += "resume" }
        override fun onActivityPause(activity: Activity) { calls += "pause" }
        override fun onActivityDestroy(activity: Activity) { calls += "destroy" }
        override fun onActivityBackPressed(activity: Activity): Boolean {
            calls += "back"
            return consumeBack
        }

        companion object {
            /**
             * Shared by every instance and every test, so the activity test clears it before
             * building the activity.
             */
            val calls = ArrayList<String>()
            /**
             * The value onActivityBackPressed returns. When it is true, back must leave the
             * activity unfinished.
             */
            var consumeBack = false
        }
    }

    @Test
    fun appStartRunsAppActivityLifecycleOnAppCreate() {
        // Robolectric creates the manifest's application class, so this confirms that
        // GameApplication is the app whose start set up the values checked next.
        assertTrue(RuntimeEnvironment.getApplication() is GameApplication)
        assertSame(FeedbackEmailProvider, FeedbackHelper.emailContentProvider)
        assertTrue(LaunchMaskHelper.isEnabled())
        assertTrue("show_ad" in DNativeTrackController.skipEvents)
    }

    @Test
    fun gameActivityCallbacksReachVolunteersAndBackIsConsumedOnlyOnTrue() {
        RecordingLifecycle.calls.clear()
        // beforeAdInit and adInit must come between create and start, so both run within onCreate
        // rather than later. Idling the looper lets posted work such as toasts run.
        val controller = Robolectric.buildActivity(GameMainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("create", "beforeAdInit", "adInit", "start", "resume"), RecordingLifecycle.calls)
        assertTrue(ShadowToast.showedToast("ShellLifecycle, beforeAdInit"))
        assertTrue(ShadowToast.showedToast("Use Local Ad Config\n{}"))

        val activity = controller.get()
        // Back is consumed when the volunteer answers true, and the activity stays. With false,
        // default handling finishes it.
        RecordingLifecycle.consumeBack = true
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        RecordingLifecycle.consumeBack = false
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        // drop(5) skips the five start-up calls. No stop entry appears, because RecordingLifecycle
        // records none.
        assertEquals(listOf("back", "back", "pause", "destroy"), RecordingLifecycle.calls.drop(5))
    }

    @Test
    fun aMessageReachesEvalStringEscapedOnTheGlThread() {
        // The text has a quote and a newline, and both must arrive escaped as \' and \n inside the
        // single-quoted JS argument.
        DCCKit.sendToCocos("m", "it's\nok")
        // Waits for a latch task queued behind the send on the GL thread, so the eval has been
        // logged before the check.
        val done = CountDownLatch(1)
        Cocos2dxHelper.runOnGLThread { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))

        // Only this one eval may appear under the bridge tag during the test.
        assertEquals(
            listOf("evalString on GLThread: window.callByDNative('m', 'it\\'s\\nok')"),
            ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").map { it.msg }
        )
    }

    @Test
    fun aThrowingTrackListenerStopsNoOther() {
        val heard = ArrayList<Any?>()
        // Registered first and throws on every call, so recording hearing anything shows the
        // dispatch went past it.
        val throwing = object : ShellTrackListener {
            override fun onAdjustAttributionChanged(attr: Any?) = throw IllegalStateException("listener fails")
        }
        val recording = object : ShellTrackListener {
            override fun onAdjustAttributionChanged(attr: Any?) {
                heard += attr
            }
        }
        ShellTrackConfig.registerTrackListener(throwing)
        ShellTrackConfig.registerTrackListener(recording)
        // organic must reach recording past the throwing listener. removed is sent after recording
        // is unregistered, so heard keeps only organic.
        ShellTrackConfig.onAdjustAttributionChanged("organic")
        ShellTrackConfig.unregisterTrackListener(recording)
        ShellTrackConfig.onAdjustAttributionChanged("removed")
        ShellTrackConfig.unregisterTrackListener(throwing)
        assertEquals(listOf<Any?>("organic"), heard)
    }

}
