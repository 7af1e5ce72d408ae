// Stand-in for the maker's native event reporting: the events it skips.
package com.melteno.shell.bytedance

object DNativeTrackController {
    @JvmField
    val skipEvents = HashSet<String>()
}
