// Stand-in for the Adjust SDK's event (not served here): a token with optional revenue and order id.
package com.adjust.sdk

/**
 * Adjust's own event also takes callback and partner parameters.
 */
class AdjustEvent(val eventToken: String) {
    private var revenue: Double? = null
    private var currency: String? = null
    var orderId: String? = null

    fun setRevenue(revenue: Double, currency: String) {
        this.revenue = revenue
        this.currency = currency
    }

    override fun toString() = "$eventToken" + (revenue?.let { " revenue=$it $currency" } ?: "") + (orderId?.let { " orderId=$it" } ?: "")
}
