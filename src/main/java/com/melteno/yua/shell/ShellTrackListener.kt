/*
 * Receives Adjust attribution changes from ShellTrackConfig; attr may be null.
 */
package com.melteno.yua.shell

interface ShellTrackListener {

    fun onAdjustAttributionChanged(attr: Any?)

}
