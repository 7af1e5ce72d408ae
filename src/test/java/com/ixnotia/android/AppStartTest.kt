/*
 * End-to-end Robolectric test of a first launch. It starts SplashActivity from a launcher intent
 * with no stored consent, agrees in the privacy dialog and answers the permission request. It then
 * checks that GameMainActivity is started from the splash and that the splash is finishing.
 */
package com.ixnotia.android

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.melteno.game.launcher.GameMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app as a new user starts it: the manifest's Application, the launcher, the privacy dialog agreed to (the
 * orientation held while it shows), the
 * permission prompt answered, on to the game.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun firstLaunchReachesTheGameOnceThePrivacyDialogIsAgreedTo() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()

        // The requested orientation still reads UNSPECIFIED after this set, which is how the test
        // sees the lock held while the dialog shows.
        splash.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, splash.requestedOrientation)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Drains the main looper so that everything the click leads to, including the permission
        // request, has run before the request is read.
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(splash).lastRequestedPermission
        // The grant is fed back by hand, and this call is what lets SplashHelper report completion
        // on the agree path.
        splash.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
        )

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(GameMainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        // Builds the game activity from the exact intent the splash sent, so the test fails if
        // that activity cannot be created from it.
        Robolectric.buildActivity(GameMainActivity::class.java, next).setup()
    }

}
