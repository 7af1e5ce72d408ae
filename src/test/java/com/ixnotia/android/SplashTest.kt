/*
 * Robolectric tests of launches where consent is already stored, so the splash skips the privacy
 * dialog. One test checks that the game starts exactly 2500 ms after launch and only once. The
 * other removes the melteno_game_launcher meta-data and checks that only a toast appears and
 * nothing starts.
 */
package com.ixnotia.android

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import com.melteno.game.launcher.GameMainActivity
import com.melteno.sdk.RealNameUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Later launches, with consent stored by an earlier one: the game after 2500 ms, or the toast without the
 * launcher meta-data.
 */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun consentGivenEarlier() {
        // Runs before each test, so SplashHelper completes at once with the Launch source.
        RealNameUtils.setConsent(true)
    }

    private fun launch(): SplashActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
    }

    @Test
    fun laterLaunchStartsTheGameOnceAfter2500Ms() {
        val launchedAt = SystemClock.uptimeMillis()
        val splash = launch()
        // The time setup took is subtracted so the next idle ends 1 ms short of the 2500 ms mark.
        // For example, 100 ms of setup leaves 2399 ms to idle.
        val setupTook = SystemClock.uptimeMillis() - launchedAt
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2499 - setupTook))
        assertNull(shadowOf(splash).nextStartedActivity)

        // The last millisecond reaches 2500 ms, and the game activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(GameMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
        // Five more seconds pass with no further start, showing the launch is not repeated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun withoutTheLauncherMetaDataOnlyTheToastShows() {
        val app = RuntimeEnvironment.getApplication()
        // This is the package manager's own ApplicationInfo, so the activity sees the edited
        // meta-data. The finally block puts the original back for the other tests.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        val metaData = info.metaData
        // Works on a copy without the key, leaving the original Bundle untouched for the restore.
        info.metaData = Bundle(metaData).apply { remove("melteno_game_launcher") }
        try {
            val splash = launch()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertNull(shadowOf(splash).nextStartedActivity)
            // The toast text is matched exactly, so any change to its wording fails this test.
            assertTrue(ShadowToast.showedToast("无法启动游戏，未找到 名为 melteno_game_launcher 的 MetaData 配置，"))
        } finally {
            info.metaData = metaData
        }
    }

}
