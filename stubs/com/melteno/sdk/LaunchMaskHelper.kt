// Stand-in for the maker's launch mask (the cover shown while the game loads): keeps whether it is on.
package com.melteno.sdk

object LaunchMaskHelper {
    private var enabled = false

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun isEnabled() = enabled
}
