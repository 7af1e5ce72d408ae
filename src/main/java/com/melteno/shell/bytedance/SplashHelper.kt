/*
 * Runs the splash screen's steps before the game and reports one Source to onComplete on each
 * path. With consent already stored it completes at once. Otherwise it shows the privacy dialog;
 * on agree it stores consent, starts the SDKs through initSdk and may ask for READ_PHONE_STATE.
 * The activity must forward onRequestPermissionsResult here, because on the request path
 * completion only comes from that callback.
 */
package com.melteno.shell.bytedance

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixnotia.android.unity.GameApplicationDelegate
import com.melteno.sdk.PrivacyDialogHelper
import com.melteno.sdk.RealNameUtils
import com.unity.melteno.UserPrefs

/**
 * The splash's steps before the game: privacy consent on the first launch, the SDKs' start and the one-time
 * permission request after it. [onComplete] tells the splash how it ended.
 */
class SplashHelper(private val activity: Activity, private val onComplete: (Source) -> Unit) {

    enum class Source {
        /** Consent was given on an earlier launch. */
        Launch,

        /** Consent was given now. */
        PrivacyAgreed,

        /** Consent was refused now. */
        PrivacyDisagreed
    }

    fun onCreate() {
        if (RealNameUtils.isConsent()) {
            onComplete(Source.Launch)
            return
        }
        PrivacyDialogHelper.show(activity) { agreed ->
            if (agreed) {
                // Consent is stored before the SDKs start, so the next launch takes the Launch
                // branch.
                RealNameUtils.setConsent(true)
                GameApplicationDelegate.getInstance().initSdk(activity.application)
                requestPermissions()
            } else {
                // Disagreeing stores nothing, so the dialog appears again on the next launch.
                onComplete(Source.PrivacyDisagreed)
            }
        }
    }

    /**
     * READ_PHONE_STATE, for the IMEI that FGHelper reads, is asked for once; the debug panel clears the record.
     */
    private fun requestPermissions() {
        val granted = ContextCompat.checkSelfPermission(activity, PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        // If the permission is already granted, or was requested once before even if denied, the
        // helper completes without a prompt.
        if (granted || UserPrefs.getBoolForKey(ALREADY_REQUEST_PERMISSIONS, false)) {
            onComplete(Source.PrivacyAgreed)
            return
        }
        // The flag is recorded before the prompt, so later launches skip the request whatever the
        // answer was.
        UserPrefs.setBoolForKey(ALREADY_REQUEST_PERMISSIONS, true)
        ActivityCompat.requestPermissions(activity, arrayOf(PHONE_STATE), REQUEST_CODE)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE) {
            // Completes whether the permission was granted or denied; only the request code is
            // checked.
            onComplete(Source.PrivacyAgreed)
        }
    }

    private companion object {
        const val PHONE_STATE = Manifest.permission.READ_PHONE_STATE
        const val ALREADY_REQUEST_PERMISSIONS = "AlreadyRequestPermissions"
        const val REQUEST_CODE = 1001
    }

}
