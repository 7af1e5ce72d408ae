// Stand-in for the ad mediation SDK's config holder: the ad config once one is loaded, else null.
package com.ixnotia.admediation

import org.json.JSONObject

class DGAdConfig private constructor() {
    var adConfig: JSONObject? = null

    companion object {
        private val instance = DGAdConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
