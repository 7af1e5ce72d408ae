// Stand-in for the Adjust SDK's attribution (not served here): the fields the app reads.
package com.adjust.sdk

/**
 * Adjust's own attribution also has campaign, tracker and click-label fields.
 */
class AdjustAttribution {
    @JvmField
    var network: String? = null

    @JvmField
    var adgroup: String? = null

    @JvmField
    var creative: String? = null

    override fun toString() = "network=$network, adgroup=$adgroup, creative=$creative"
}
