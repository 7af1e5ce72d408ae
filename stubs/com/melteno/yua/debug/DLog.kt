// Stand-in for the maker's debug log: writes through android.util.Log.
package com.melteno.yua.debug

import android.util.Log

object DLog {
    private val default = LogDelegate("DLog", "DLog")

    @JvmStatic
    fun withObject(tag: String, obj: Any) = LogDelegate(tag, obj.javaClass.simpleName)

    @JvmStatic
    fun i(message: String) = default.i(message)

    @JvmStatic
    fun e(message: String, t: Throwable?) = default.e(message, t)

    class LogDelegate(private val tag: String, private val name: String) {
        fun i(message: String) {
            Log.i(tag, "$name: $message")
        }

        fun w(message: String) {
            Log.w(tag, "$name: $message")
        }

        fun e(message: String, t: Throwable?) {
            Log.e(tag, "$name: $message", t)
        }
    }
}
