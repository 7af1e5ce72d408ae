// Stand-in for the ad mediation SDK's ad info: one impression's type, network, unit and price (eCPM / 1000).
package com.ixnotia.admediation

import com.ixnotia.admediation.type.DGAdType
import com.tradplus.ads.base.bean.TPAdInfo

class DGAdInfo(
    val type: DGAdType,
    val platform: String,
    val unitId: String,
    val price: Double,
    val currency: String
) {
    companion object {
        @JvmStatic
        fun buildAdInfo(info: TPAdInfo, type: DGAdType) = DGAdInfo(
            type,
            info.adSourceName ?: "TradPlus",
            info.tpAdUnitId ?: "",
            (info.ecpm?.toDoubleOrNull() ?: 0.0) / 1000,
            "CNY"
        )
    }
}
