// Stand-in for Umeng's remote config (not served here): keeps its settings; no config server here.
package com.umeng.cconfig

object UMRemoteConfig {
    @JvmStatic
    fun getInstance() = this

    var configSettings: RemoteConfigSettings? = null
}
