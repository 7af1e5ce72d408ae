// Stand-in for the game template's ad support types: the ad info that statistics and tracking read.
package com.tinypiece.android.common.support

import com.ixnotia.admediation.DGAdInfo
import com.ixnotia.admediation.type.DGAdType

object ADSupport {
    class AdInfo(private val info: DGAdInfo) {
        val platform get() = info.platform
        val unitId get() = info.unitId
        val price get() = info.price
        val currency get() = info.currency

        fun isFullScreenAd() = info.type != DGAdType.Banner

        fun isInterstitialAd() = info.type == DGAdType.Interstitial

        companion object {
            @JvmStatic
            fun build(info: DGAdInfo) = AdInfo(info)
        }
    }
}
