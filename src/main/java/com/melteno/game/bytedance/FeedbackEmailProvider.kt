/*
 * Builds the plain-text body of a feedback mail: the package name and version, the device maker,
 * model and Android release, and ReyunTrackingUtils.deviceID.
 */
package com.melteno.game.bytedance

import android.content.Context
import android.os.Build
import com.melteno.sdk.ReyunTrackingUtils
import com.melteno.shell.bytedance.FeedbackHelper

/**
 * The feedback mail's content: the app, its version, the device and the Reyun id, so a report can be traced.
 */
object FeedbackEmailProvider : FeedbackHelper.EmailContentProvider {

    override fun getEmailContent(context: Context): String {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // trimIndent removes the shared leading indent and the blank first and last lines, leaving
        // exactly three lines.
        return """
            App: ${context.packageName} ${packageInfo.versionName}
            Device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}
            ID: ${ReyunTrackingUtils.deviceID}
        """.trimIndent()
    }

}
