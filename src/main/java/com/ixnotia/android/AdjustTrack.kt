/*
 * Sends an Event to Adjust through UnityAdjust. The event token comes from app metadata keyed by
 * the event name when that is present, and otherwise from the event's own adjust field. Events
 * flagged needReportState carry the state dictionary, serialized to JSON, as a session callback
 * parameter that exists only around that one track call. Any exception is logged and swallowed, so
 * a tracking failure never reaches the caller.
 */
package com.ixnotia.android

import android.text.TextUtils
import com.cocos2d.melteno.template.Utils
import com.melteno.common.model.event.Event
import com.melteno.common.model.statistics.StatisticsData
import com.melteno.yua.debug.DLog
import com.ixnotia.admediation.common.DGAdUtils
import com.google.gson.Gson
import com.unity.melteno.UnityAdjust

internal object AdjustTrack : ToolKitHelper.SourceTrack {

    private val log = DLog.LogDelegate("DLog", "ToolKit.AdjustTrack")

    override fun track(statisticsData: StatisticsData, event: Event) {
        try {
            var eventToken = event.adjust
            val context = ToolKitHelper.findContext() ?: Utils.getContext()
            // The key is built from the event name: an event named "level_up" reads
            // "com.melteno.adjust.event.level_up", and a non-empty value overrides event.adjust.
            val metaData = DGAdUtils.getMetaData(context, "com.melteno.adjust.event.${event.name}")
            if (!TextUtils.isEmpty(metaData)) {
                log.i("send events to adjust with the token:$metaData")
                eventToken = metaData!!
            }
            // If neither the metadata nor event.adjust gives a token, nothing is sent.
            if (!TextUtils.isEmpty(eventToken)) {
                log.i("send events to adjust with the token:$eventToken")
                if (event.needReportState) {
                    log.i("this is a event need report state:$eventToken")
                    val stateDict = statisticsData.stateDict
                    val stateDictJSON = Gson().toJson(stateDict)
                    log.i("key: pz_stats_dict state dict:$stateDictJSON")
                    UnityAdjust.addSessionCallbackParameter("pz_stats_dict", stateDictJSON)
                    UnityAdjust.adjustTrackEvent(eventToken)
                    // Paired with the add above, so pz_stats_dict is set only for this one
                    // adjustTrackEvent call.
                    UnityAdjust.removeSessionCallbackParameter("pz_stats_dict")
                } else {
                    UnityAdjust.adjustTrackEvent(eventToken)
                }
            }
        } catch (e: Exception) {
            log.e("adjustDataTrack.ERROR", e)
        }
    }

}
