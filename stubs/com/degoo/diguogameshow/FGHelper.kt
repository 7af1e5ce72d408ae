// Stand-in for the game-show SDK's device helper: keeps the advertising id; apps can't read the IMEI on
// current Android, so none is given.
package com.degoo.diguogameshow

import android.content.Context

object FGHelper {
    private var context: Context? = null

    @JvmStatic
    var idfa = ""
        private set

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun setIDFA(idfa: String) {
        this.idfa = idfa
    }

    @JvmStatic
    fun getIMEI(context: Context) = ""
}
