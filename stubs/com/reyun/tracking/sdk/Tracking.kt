// Stand-in for the Reyun Tracking SDK (not served here): its server can't be had, so it logs each call; once
// initialised it gives a device id of its own, "unknown" before.
package com.reyun.tracking.sdk

import android.content.Context
import android.util.Log
import java.util.UUID

object Tracking {
    private const val TAG = "Tracking"
    private var deviceId: String? = null

    @JvmStatic
    fun preInit(context: Context, appKey: String) = Log.i(TAG, "preInit: $appKey")

    @JvmStatic
    fun initWithKeyAndChannelId(context: Context, parameters: InitParameters) {
        deviceId = UUID.randomUUID().toString()
        Log.i(TAG, "init: appKey = ${parameters.appKey}, channel = ${parameters.channelId}")
    }

    @JvmStatic
    fun getDeviceId() = deviceId ?: "unknown"

    @JvmStatic
    fun setDebugMode(debug: Boolean) = Log.i(TAG, "setDebugMode: $debug")

    @JvmStatic
    fun setEvent(eventName: String, extras: Map<String, Any>) = Log.i(TAG, "setEvent: $eventName $extras")

    @JvmStatic
    fun setAdShow(platform: String, adId: String, result: String) = Log.i(TAG, "setAdShow: $platform $adId $result")

    @JvmStatic
    fun setAdClick(platform: String, adId: String) = Log.i(TAG, "setAdClick: $platform $adId")

    @JvmStatic
    fun setPayment(transactionId: String, paymentType: String, currency: String, amount: Float) =
        Log.i(TAG, "setPayment: $transactionId $paymentType $currency $amount")

    @JvmStatic
    fun setAppDuration(duration: Long) = Log.i(TAG, "setAppDuration: $duration")

    @JvmStatic
    fun setLoginSuccessBusiness(accountId: String) = Log.i(TAG, "setLoginSuccessBusiness: $accountId")

    @JvmStatic
    fun exitSdk() {
        deviceId = null
        Log.i(TAG, "exitSdk")
    }
}
