// Stand-in for the maker's common SDK: reads the launcher named in meta-data and logs its start.
package com.melteno.sdk

import android.app.Application
import android.util.Log
import com.ixnotia.admediation.common.DGAdUtils

object CommonSdk {
    @JvmStatic
    fun initFromMetaData(app: Application, launcherKey: String, debug: Boolean) {
        Log.i("CommonSdk", "init: launcher = ${DGAdUtils.getMetaData(app, launcherKey)}, debug = $debug")
    }
}
