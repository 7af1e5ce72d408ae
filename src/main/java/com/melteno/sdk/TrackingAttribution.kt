/*
 * Wraps an attribution JSON object and pulls its "result" field out into a property.
 */
package com.melteno.sdk

import org.json.JSONObject

/**
 * Reyun's attribution, from the "info" object of its attribution reply. [result] is "organic" or "non_organic"
 * when the user is attributed.
 */
class TrackingAttribution(val result: String, val info: JSONObject) {

    companion object {
        /**
         * A null argument gives null. A missing "result" key becomes an empty string through
         * optString.
         */
        @JvmStatic
        fun fromJson(info: JSONObject?) = info?.let { TrackingAttribution(it.optString("result"), it) }
    }

}
