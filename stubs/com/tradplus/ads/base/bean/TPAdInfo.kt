// Stand-in for TradPlus's ad info (the TradPlus SDK is not served here): the unit and the eCPM the app sets.
package com.tradplus.ads.base.bean

class TPAdInfo(@JvmField val tpAdUnitId: String?, adapter: Any?) {
    @JvmField
    var adSourceName: String? = adapter?.javaClass?.simpleName

    /** eCPM in the account's currency, per thousand impressions, as text. */
    @JvmField
    var ecpm: String? = null
}
