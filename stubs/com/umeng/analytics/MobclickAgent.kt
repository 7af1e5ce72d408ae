// Stand-in for Umeng analytics (not served here): its server can't be had, so it logs each call.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    /**
     * Only AUTO here; Umeng also offers MANUAL.
     */
    enum class PageMode { AUTO }

    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) = Log.i("Umeng", "setPageCollectionMode: $mode")

    @JvmStatic
    fun onEvent(context: Context?, eventId: String) = Log.i("Umeng", "onEvent: $eventId")
}
