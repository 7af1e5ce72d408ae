/*
 * Shows a privacy-consent AlertDialog that cannot be cancelled and reports the user's choice
 * through a callback. When the activity implements OrientationLockable, its orientation is locked
 * for as long as the dialog is up.
 */
package com.melteno.sdk

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.melteno.shell.bytedance.R

/**
 * Shows the privacy dialog: agree or disagree, it can't be cancelled otherwise.
 */
object PrivacyDialogHelper {

    /**
     * An activity that can hold its orientation while the dialog shows.
     */
    interface OrientationLockable {
        fun lockOrientation()

        fun unlockOrientation()
    }

    /**
     * [onResult] gets true for agree, false for disagree. The activity's orientation, when it can be locked,
     * stays locked until the dialog is gone.
     */
    @JvmStatic
    fun show(activity: Activity, onResult: (Boolean) -> Unit) {
        val lockable = activity as? OrientationLockable
        // The lock is taken before the dialog is built. The dismiss listener is the only place it
        // is released, and a click on either button dismisses the dialog.
        lockable?.lockOrientation()
        AlertDialog.Builder(activity)
            .setTitle(R.string.privacy_dialog_title)
            .setMessage(R.string.privacy_dialog_message)
            .setCancelable(false)
            .setPositiveButton(R.string.privacy_dialog_agree) { _, _ -> onResult(true) }
            .setNegativeButton(R.string.privacy_dialog_disagree) { _, _ -> onResult(false) }
            .setOnDismissListener { lockable?.unlockOrientation() }
            .show()
    }

}
