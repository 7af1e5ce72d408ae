// Stand-in for Umeng's remote config settings (not served here).
package com.umeng.cconfig

class RemoteConfigSettings private constructor(val autoUpdateModeEnabled: Boolean) {
    class Builder {
        private var autoUpdate = false

        fun setAutoUpdateModeEnabled(enabled: Boolean) = apply { autoUpdate = enabled }

        fun build() = RemoteConfigSettings(autoUpdate)
    }
}
