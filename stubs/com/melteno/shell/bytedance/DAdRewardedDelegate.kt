// Stand-in for the maker's rewarded-video listener: tells the game of show, hide and reward through DCCKit's channel.
package com.melteno.shell.bytedance

import com.melteno.external.kit.ccc.DCCKit
import com.tradplus.ads.base.bean.TPAdInfo
import org.json.JSONObject

object DAdRewardedDelegate {
    @JvmStatic
    fun onAdShow(adInfo: TPAdInfo?) = send("onRewardedVideoShow", adInfo)

    @JvmStatic
    fun onAdHided(adInfo: TPAdInfo?) = send("onRewardedVideoHide", adInfo)

    @JvmStatic
    fun onAdRewarded(adInfo: TPAdInfo?) = send("onRewardedVideoRewarded", adInfo)

    private fun send(event: String, adInfo: TPAdInfo?) =
        DCCKit.sendToCocos(event, JSONObject().put("unitId", adInfo?.tpAdUnitId ?: "").toString())
}
