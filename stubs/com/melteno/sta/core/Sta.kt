// Stand-in for the maker's statistics core: its server can't be had, so it logs its start.
package com.melteno.sta.core

import android.app.Application
import android.util.Log

object Sta {
    @JvmStatic
    fun getInstance() = this

    fun onCreate(app: Application) = Log.i("Sta", "onCreate")
}
