// Stand-in for the maker's China statistics: its server can't be had, so it logs its start.
package com.melteno.sta.cn

import android.app.Application
import android.util.Log

object DGSta {
    @JvmStatic
    fun getInstance() = this

    fun initialization(app: Application, debug: Boolean) = Log.i("DGSta", "initialization: debug = $debug")
}
