// Stand-in for the Reyun Tracking SDK's init parameters (the SDK is not served here).
package com.reyun.tracking.sdk

class InitParameters {
    var appKey: String? = null
    var channelId: String? = null
}
