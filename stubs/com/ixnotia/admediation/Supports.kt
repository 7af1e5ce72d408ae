// Stand-in for the ad mediation SDK's device support: keeps the OAID that ad requests carry.
package com.ixnotia.admediation

import android.content.Context
import android.util.Log

object Supports {
    @JvmStatic
    var oaid = ""
        private set

    @JvmStatic
    fun setOaid(context: Context, oaid: String) {
        this.oaid = oaid
        Log.i("Supports", "setOaid: $oaid")
    }
}
