// Stand-in for the Rangers (ByteDance AppLog) wrapper: its server can't be had, so it logs each call.
package com.melteno.sdk

import android.app.Application
import android.util.Log

object RangersUtils {
    @JvmStatic
    fun getInstance() = this

    fun init(app: Application) = Log.i("RangersUtils", "init")

    fun onPurchase(price: Double) = Log.i("RangersUtils", "onPurchase: $price")
}
