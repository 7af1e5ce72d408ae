/*
 * Keeps running ad totals (revenue, impressions, clicks) that survive restarts, and sends each ad
 * revenue or click as an Event to a fixed list of tracks. The totals are a StatisticsData whose
 * stateDict is loaded lazily from UserPrefs as JSON and written back on every send. Both ad
 * handlers update the dict, build the ad params, then call send, which saves the dict and calls
 * each track in turn. Call init first, so that findContext and the country param have values.
 */
package com.ixnotia.android

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.melteno.common.model.event.Event
import com.melteno.common.model.statistics.StatisticsData
import com.melteno.yua.debug.DLog
import com.melteno.yua.debug.DSettings
import com.tinypiece.android.common.support.ADSupport
import com.unity.melteno.UserPrefs
import org.json.JSONObject

/**
 * ToolKit: keeps the running ad totals and sends one event for each revenue or click to every track.
 */
object ToolKitHelper {

    private val log = DLog.LogDelegate("DLog", "ToolKit")

    /**
     * UserPrefs key that holds the whole stateDict as one JSON string; the three keys below are
     * entries inside that dict.
     */
    private const val STATE_DICT = "toolkit_state_dict"
    private const val REVENUE = "revenue"
    private const val IMPRESSIONS = "impressions"
    private const val CLICKS = "clicks"

    /**
     * A track that receives ToolKit's statistics with each event.
     */
    interface SourceTrack {
        fun track(statisticsData: StatisticsData, event: Event)
    }

    /**
     * A track that receives only the event's name and params.
     */
    abstract class BaseTrackPlatform(val name: String) : SourceTrack {
        abstract fun track(eventName: String, eventParams: Bundle?)

        /**
         * Adapts the statistics-aware call to the name-and-params form, so a platform subclass
         * never sees the totals.
         */
        override fun track(statisticsData: StatisticsData, event: Event) {
            track(event.name, event.params)
        }
    }

    /**
     * Which ToolKit config the next init uses: release or debug.
     */
    class ToolKitSettings : DSettings() {
        private var releaseConfig by booleanValue(true)

        fun setReleaseByDebug(release: Boolean) {
            releaseConfig = release
        }

        fun isRelease() = releaseConfig
    }

    private val settings by lazy { ToolKitSettings().apply { baseOf(DSettings.DEFAULT) } }

    /**
     * Every event reaches the tracks in this order, and send catches a failure in one, so the
     * others still run.
     */
    private val tracks: List<SourceTrack> = listOf(AdjustTrack, FirebaseTrack, FacebookTrack, ReyunTrack)

    /**
     * Totals are kept across restarts, so they are read back on first use.
     */
    private val statisticsData by lazy {
        // A missing key gives "{}", so the first run starts with an empty dict. Saved numbers come
        // back as whatever JSON type they were parsed as, such as Integer or Double, so readers
        // cast through Number.
        val saved = JSONObject(UserPrefs.getStringForKey(STATE_DICT, "{}"))
        StatisticsData(saved.keys().asSequence().associateWithTo(LinkedHashMap()) { saved.get(it) })
    }

    private var context: Context? = null

    /**
     * Empty until init, so events sent before init carry an empty country param.
     */
    private var country = ""

    @JvmStatic
    fun getDSettings() = settings

    @JvmStatic
    fun findContext() = context

    /**
     * The config server can't be had here: init records and logs the config it would fetch.
     */
    @JvmStatic
    fun init(app: Application, country: String) {
        context = app
        this.country = country
        // Only the release flag is read here. The settings object is not read anywhere else in
        // this object.
        log.i("init: country = $country, config = ${if (settings.isRelease()) "release" else "debug"}")
    }

    @JvmStatic
    fun onAdRevenue(adInfo: ADSupport.AdInfo) {
        val stateDict = statisticsData.stateDict
        // Worked example: a saved revenue of 1.5 plus a price of 3.0 gives 4.5. An absent or
        // non-numeric entry counts as 0.0.
        stateDict[REVENUE] = ((stateDict[REVENUE] as? Number)?.toDouble() ?: 0.0) + adInfo.price
        count(IMPRESSIONS)
        // Only the revenue event sets needReportState; the click event keeps the Event default.
        send(Event("ad_revenue", needReportState = true, params = adParams(adInfo)))
    }

    @JvmStatic
    fun onAdDidClick(adInfo: ADSupport.AdInfo) {
        count(CLICKS)
        send(Event("ad_click", params = adParams(adInfo)))
    }

    private fun count(key: String) {
        val stateDict = statisticsData.stateDict
        // A saved 7, read back as Integer or Long, becomes 8. An absent key starts the count at 1.
        stateDict[key] = ((stateDict[key] as? Number)?.toLong() ?: 0L) + 1
    }

    private fun adParams(adInfo: ADSupport.AdInfo) = Bundle().apply {
        putString("ad_platform", adInfo.platform)
        putString("ad_unit_id", adInfo.unitId)
        putDouble("value", adInfo.price)
        putString("currency", adInfo.currency)
        putString("country", country)
    }

    /**
     * Saves the totals, then hands the event to each track; a throwing track stops no other.
     */
    private fun send(event: Event) {
        // The totals are saved before any track runs, so the stored totals already include this
        // event whatever the tracks do.
        UserPrefs.setStringForKey(STATE_DICT, JSONObject(statisticsData.stateDict.toMap()).toString())
        for (track in tracks) {
            try {
                track.track(statisticsData, event)
            } catch (e: Throwable) {
                log.e("track ${event.name}", e)
            }
        }
    }

}
