// Stand-in for the ad mediation SDK's settings: the debug flag and the app's exception handler.
package com.ixnotia.admediation

object DGAdSetting {
    interface ExceptionHandler {
        fun onException(e: Throwable)
        fun onDecryptString(content: String): String
    }

    /** Java sets it as setDebug(Boolean). */
    @JvmStatic
    var isDebug = false

    @JvmStatic
    var exceptionHandler: ExceptionHandler? = null
}
