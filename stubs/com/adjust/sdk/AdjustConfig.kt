// Stand-in for the Adjust SDK's config (not served here): the values the app sets.
package com.adjust.sdk

import android.content.Context

class AdjustConfig(
    val context: Context,
    val appToken: String,
    val environment: String,
    val allowSuppressLogLevel: Boolean
) {
    var logLevel: LogLevel? = null
    var onAttributionChangedListener: OnAttributionChangedListener? = null
    var urlStrategy: String? = null
}
