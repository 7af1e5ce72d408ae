// Stand-in for the Adjust OAID plugin (not served here): there is no OAID device service, so it only logs.
package com.adjust.sdk.oaid

import android.content.Context
import android.util.Log

object AdjustOaid {
    /**
     * Adjust's plugin turns on OAID reading here, while this stub only logs.
     */
    @JvmStatic
    fun readOaid(context: Context) = Log.i("Adjust", "readOaid")
}
