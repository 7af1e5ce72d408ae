// Stand-in for the Adjust SDK's attribution listener (not served here).
package com.adjust.sdk

fun interface OnAttributionChangedListener {
    fun onAttributionChanged(attribution: AdjustAttribution)
}
