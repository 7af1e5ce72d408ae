/*
 * Wraps a tracking SDK for the app. `init` reads an app key and channel from manifest metadata and
 * sets up the SDK once. Five seconds later it binds the login, reports registration and fetches
 * install attribution over HTTP. Activity lifecycle callbacks measure foreground time into a
 * stored total, which `setAppDuration` sends and then clears. Ad show, ad click and login calls
 * check `isInit`, so they are dropped until `init` succeeds and again after `exitSdk` clears the
 * flag.
 */
package com.melteno.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.degoo.diguogameshow.FGHelper
import com.melteno.shell.bytedance.DGameConfigDelegate
import com.melteno.yua.debug.DLog
import com.melteno.yua.shell.ShellConfig
import com.ixnotia.admediation.common.DGAdUtils
import com.reyun.tracking.sdk.InitParameters
import com.reyun.tracking.sdk.Tracking
import com.tinypiece.android.common.support.ADSupport
import com.umeng.analytics.MobclickAgent
import com.unity.melteno.UnityActivityLifecycleCallbacks
import com.unity.melteno.UserPrefs
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

object ReyunTrackingUtils {
    private val log = DLog.withObject("DLog", this)

    /**
     * Set only by `init` after the SDK starts and cleared by `exitSdk`; most reporting methods do
     * nothing while it is false.
     */
    private var isInit = false

    /**
     * Starts true so the first resume after launch records `startTime`.
     */
    internal var isStop: Boolean = true
    /**
     * Holds tokens of activities that have started but not yet stopped or been destroyed; an empty
     * set after a stop means the app has gone to the background.
     */
    internal val activityTokenLists = HashSet<String>()

    /**
     * Lifecycle callbacks are registered on every call, even when the metadata is missing. Only
     * the SDK setup below depends on both metadata values being non-empty.
     */
    @JvmStatic
    fun init(application: Application) {
        log.i("init")
        registerActivityLifecycle(application)
        val context = application.applicationContext
        appContext = WeakReference(context)
        appKey = DGAdUtils.getMetaData(context, APP_KEY)
        val channel = DGAdUtils.getMetaData(context, APP_CHANNEL)
        if (!isInit && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(channel)) {
            val initParameters = InitParameters()
            initParameters.appKey = appKey
            initParameters.channelId = channel
            Tracking.preInit(context, appKey)
            Tracking.initWithKeyAndChannelId(application, initParameters)
            Tracking.setDebugMode(ShellConfig.isTestOn(""))
            isInit = true
            // Duration counts from here. A positive stored total is time from an earlier session
            // that was never sent, so it is flushed right away.
            startTime = System.currentTimeMillis()
            if (UserPrefs.getLongForKey(TOTAL_TIME, 0) > 0) {
                setAppDuration()
            }
            // After 5000 ms this binds the login if consent is given, reports registration if
            // flagged, and queries attribution, in that order.
            DGAdUtils.runOnUIThread({
                if (RealNameUtils.isConsent()) {
                    setLoginSuccessBusiness()
                }
                if (isRegister) {
                    setRegisterWithAccountID()
                }
                getAndSendAttribution()
            }, 5000)
        }
    }

    /**
     * Returns an empty string if the lookup throws.
     */
    fun getAndroidId(context: Context): String {
        var androidId = ""
        try {
            androidId = Settings.System.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID
            )
        } catch (e: Exception) {
            log.e("getAndroidId", e)
        }
        return androidId
    }

    //是否注册
    @JvmStatic
    var isRegister: Boolean = false

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    @JvmStatic
    fun setAttributionListener(listener: AttributionListener) {
        log.i("setAttributionListener")
        attributionsListener = listener
    }

    @JvmStatic
    fun setOaid(oaid: String) {
        log.i("setOaid: $oaid")
        this.oaid = oaid
    }

    /**
     * A null input is ignored. A result equal to the stored one is not written again, and an empty
     * result never overwrites a stored value.
     */
    @JvmStatic
    fun saveTrackAttrResult(trackingAttribution: TrackingAttribution?) {
        log.i("saveTrackAttrResult")
        if (trackingAttribution == null) {
            return
        }

        val savedAttrResult = UserPrefs.getStringForKey(
            TRACK_ATTR_RESULT, ""
        )
        val trackAttrResult = trackingAttribution.result
        if (!TextUtils.isEmpty(savedAttrResult) && savedAttrResult.equals(trackAttrResult)) {
            log.i("saveTrackAttrResult, attrResult = $trackAttrResult, has the same, break")
            return
        }

        if (!TextUtils.isEmpty(trackAttrResult)) {
            UserPrefs.setStringForKey(
                TRACK_ATTR_RESULT, trackAttrResult
            )
        }
    }

    /**
     * Any non-empty stored result counts, and its presence stops further attribution queries.
     */
    @JvmStatic
    fun hasTrackAttrResult(): Boolean {
        val trackAttrResult = UserPrefs.getStringForKey(TRACK_ATTR_RESULT, "")
        val hasResult = !TextUtils.isEmpty(trackAttrResult)
        log.i("hasTrackAttrResult, result = $hasResult")
        return hasResult
    }

    private var appKey = ""
    private var imei = ""
    private var oaid = ""
    /**
     * Returns without a request if the context has been collected or a result is already saved.
     */
    private fun getAndSendAttribution() {
        log.i("getAndSendAttribution")
        appContext?.get()?.let {
            if (hasTrackAttrResult()) {
                log.i("getAndSendAttribution, hasTrackAttrResult = true, break")
                return
            }

            // Below Android Q the IMEI is used, falling back to the Android ID, and the oaid is
            // cleared. From Q on, the oaid from `setOaid` is used, or the Android ID when it is
            // empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                imei = FGHelper.getIMEI(it)
                oaid = ""
                if (TextUtils.isEmpty(imei)) {
                    imei = getAndroidId(it)
                }
            } else {
                if (TextUtils.isEmpty(oaid)) {
                    oaid = getAndroidId(it)
                }
            }
            //拼接
            val urlStr =
                "https://uri6.com/tkio/attributionquery?appkey=" + appKey + "&imei=" + imei.uppercase(
                    Locale.ROOT
                ) + "&oaid=" + oaid.uppercase(Locale.ROOT) + "&os=android"
            // The request runs asynchronously on OkHttp's threads, so the listener below is called
            // off the UI thread.
            val client = OkHttpClient()
            val request: Request = Request.Builder()
                .url(urlStr)
                .get()
                .build()
            val call = client.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    log.e("getAndSendAttribution", e)
                }

                override fun onResponse(call: Call, response: Response) {
                    log.i("getAndSendAttribution, response.code = " + response.code())
                    // Any non-200 reply is closed and dropped with no retry.
                    if (response.code() != 200) {
                        response.close()
                        return
                    }
                    try {
                        // A missing body becomes an empty string, which makes the `JSONObject`
                        // constructor throw; the catch below logs it.
                        val resRtn = response.body()?.string().orEmpty()
                        val jsonObj = JSONObject(resRtn)
                        val infoJson = jsonObj.optJSONObject("info")
                        val trackingAttribution = TrackingAttribution.fromJson(infoJson)
                        trackingAttribution?.let {
                            val result = it.result
                            // The listener fires only for "organic" or "non_organic" results.
                            // The saved result stops the query on later launches.
                            if (result.equals("organic") || result.equals("non_organic")) {
                                if (attributionsListener != null) {
                                    attributionsListener!!.onGetAttributionSuccess(it)
                                }
                                saveTrackAttrResult(it)
                            }
                        }
                    } catch (e: Exception) {
                        log.e("getAndSendAttribution", e)
                    }
                }
            })
        }
    }

    /**
     * Each shown ad is also recorded as a payment through `setOrder`, using the ad's price.
     */
    @JvmStatic
    fun setAdShow(adInfo: ADSupport.AdInfo) {
        log.i("setAdShow")
        if (isInit) {
            val adPlatform = adInfo.platform
            val adId = adInfo.unitId
            Tracking.setAdShow(adPlatform, adId, "1")
            log.i("setAdShow: adPlatform = $adPlatform, adId = $adId ")
            setOrder(adInfo)
        }
    }

    /**
     * A null name drops the event. Malformed JSON is logged and replaced by empty params, and the
     * event is still sent.
     */
    @JvmStatic
    fun setEvent(eventName: String?, otherJsonKeyValues: String?) {
        log.i("setEvent: $eventName, $otherJsonKeyValues")
        if (eventName == null) return
        var otherParams = JSONObject()
        try {
            otherParams =
                if (otherJsonKeyValues != null && otherJsonKeyValues.isNotEmpty()) JSONObject(
                    otherJsonKeyValues
                ) else JSONObject()
        } catch (t: Throwable) {
            log.e("setEvent", t)
        }
        sendEvent(eventName, otherParams)
    }

    /**
     * Does not check `isInit`. Map conversion and SDK errors are logged, not thrown.
     */
    @JvmStatic
    fun sendEvent(eventName: String, otherParams: JSONObject) {
        log.i("sendEvent: $eventName, $otherParams")
        try {
            val extras = HashMap<String, Any>()
            if (otherParams.length() > 0) {
                extras.putAll(DGAdUtils.jsonToMap(otherParams))
            }
            log.w("发送热云事件:$eventName")
            Tracking.setEvent(eventName, extras)
        } catch (e: Exception) {
            log.e("sendEventToTracking", e)
        }
    }

    @JvmStatic
    fun setOrder(adInfo: ADSupport.AdInfo) {
        // A fresh UUID per call makes each order id unique and never empty, so only the price
        // decides whether a payment is sent: a price of 0 sends nothing.
        val orderId = UUID.randomUUID().toString()
        val money = adInfo.price
        val currencyType = adInfo.currency
        log.i("setPayment: transactionId = $orderId, price = $money, currency = $currencyType")
        if (!TextUtils.isEmpty(orderId) && money > 0) {
            Tracking.setPayment(orderId, "alipay", currencyType, money.toFloat())
        }
    }

    /**
     * Called by `init` when a stored total remains, and by `exitApp` before the SDK shuts down.
     */
    @JvmStatic
    fun setAppDuration() {
        log.i("setAppDuration")
        if (isInit) {
            val curTime = System.currentTimeMillis()
            // Example: stored 120000 ms plus 300000 ms since startTime sends 420000, after which
            // the stored total goes back to 0 and startTime moves to now, so a later stop stores
            // only the time after this. The total is reset even when nothing is sent.
            val durAppTime = UserPrefs.getLongForKey(
                TOTAL_TIME, 0
            ) + (curTime - startTime)
            if (durAppTime > 0) {
                Tracking.setAppDuration(durAppTime)
            }
            UserPrefs.setLongForKey(
                TOTAL_TIME, 0
            )
            startTime = curTime
        }
    }

    @JvmStatic
    fun setListener(listener: LoginSuccessBusinessListener) {
        log.i("setListener")
        businessListener = listener
    }

    /**
     * Never reset, so login binding runs at most once per process.
     */
    private var isLogin = false

    /**
     * If the device id is still empty, an analytics event is logged and binding is tried once more
     * after 5000 ms. `bindDeviceId` does nothing if the id is still empty then, and `isLogin`
     * blocks any further attempt.
     */
    @JvmStatic
    fun setLoginSuccessBusiness() {
        log.i("setLoginSuccessBusiness")
        if (isInit && !isLogin) {
            isLogin = true
            if (TextUtils.isEmpty(deviceID)) {
                MobclickAgent.onEvent(DGAdUtils.getContext(), "device_id_null")
                DGAdUtils.runOnUIThread({
                    bindDeviceId()
                }, 5000)
            } else {
                bindDeviceId()
            }
        }
    }

    /**
     * The account id is the device id followed by the current millis, so each call sets a
     * different value. Errors from the listener are caught, and the SDK login is still reported.
     */
    @JvmStatic
    fun bindDeviceId() {
        log.i("bindDeviceId")
        val deviceId = deviceID
        if (!TextUtils.isEmpty(deviceId)) {
            //热云id设置给融合账号
            DGameConfigDelegate.setAccountId(
                deviceId + System.currentTimeMillis()
            )
            val jsonObject = JSONObject()
            try {
                jsonObject.put("reyun_id", deviceId)
                businessListener?.onLoginSuccessBusiness(jsonObject)
            } catch (t: Throwable) {
                log.e("onGetDeviceId", t)
            }

            Tracking.setLoginSuccessBusiness(deviceId)
        }
    }

    /**
     * Receives the JSON with the device id under "reyun_id" each time binding succeeds.
     */
    private var businessListener: LoginSuccessBusinessListener? = null

    /**
     * Weak so this object does not keep the context alive; attribution is skipped once it has been
     * collected.
     */
    private var appContext: WeakReference<Context>? = null

    /**
     * After 5000 ms, if the flag is still set, this triggers login binding and clears the flag so
     * it happens once.
     */
    @JvmStatic
    fun setRegisterWithAccountID() {
        log.i("setRegisterWithAccountID: isInit = $isInit")
        if (isInit) {
            DGAdUtils.runOnUIThread({
                if (isRegister) {
                    setLoginSuccessBusiness()
                    isRegister = false
                }
            }, 5000)
        }
    }

    //点击广告
    @JvmStatic
    fun setAdClick(adInfo: ADSupport.AdInfo) {
        log.i("setAdClick: isInit = $isInit")
        if (isInit) {
            Tracking.setAdClick(adInfo.platform, adInfo.unitId)
        }
    }

    /**
     * Sends the pending duration before shutting down, because `setAppDuration` does nothing once
     * `isInit` is false.
     */
    @JvmStatic
    fun exitApp() {
        log.i("exitApp: isInit = $isInit")
        if (isInit) {
            setAppDuration()
            exitSdk()
        }
    }

    /**
     * Does not send duration; use `exitApp` to flush it first.
     */
    @JvmStatic
    fun exitSdk() {
        log.i("exitSdk: isInit = $isInit")
        if (isInit) {
            Tracking.exitSdk()
            isInit = false
        }
    }

    private const val APP_KEY = "TRACKING_APPKEY"
    private const val APP_CHANNEL = "TRACKING_CHANNEL"
    private const val TOTAL_TIME = "NEW_TOTAL_TIME"
    private const val TRACK_ATTR_RESULT = "track_attr_result"

    interface AttributionListener {
        fun onGetAttributionSuccess(trackingAttribution: TrackingAttribution)
    }

    /**
     * Set by `init`, by the first resume after a stop, and by `setAppDuration`.
     */
    internal var startTime: Long = 0
    /**
     * Holds the stored total read at the last background stop.
     */
    internal var totalTime: Long = 0
    /**
     * Uses the identity hash in hex, so the token ignores any overridden `hashCode`.
     */
    internal fun getActivityToken(activity: Activity) =
        System.identityHashCode(activity).toString(16)

    private fun registerActivityLifecycle(globalApplication: Application) {
        globalApplication.registerActivityLifecycleCallbacks(object :
            UnityActivityLifecycleCallbacks() {
            override fun onActivityStarted(activity: Activity) {
                getActivityToken(activity).let {
                    if (!activityTokenLists.contains(it)) {
                        activityTokenLists.add(it)
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {
                // Only the first resume after the app was in the background resets the clock;
                // moving between activities keeps the running start time.
                if (isStop) {
                    startTime = System.currentTimeMillis()
                }
                isStop = false
            }

            override fun onActivityStopped(activity: Activity) {
                getActivityToken(activity).let {
                    if (activityTokenLists.contains(it)) {
                        activityTokenLists.remove(it)
                    }
                }
                // Example: with 60000 ms stored and the last activity stopping 10000 ms after
                // `startTime`, 70000 ms is stored.
                if (activityTokenLists.isEmpty()) {
                    isStop = true
                    totalTime = UserPrefs.getLongForKey(
                        TOTAL_TIME, 0
                    )
                    UserPrefs.setLongForKey(
                        TOTAL_TIME,
                        totalTime + (System.currentTimeMillis() - startTime)
                    )
                }
            }

            // Removing a token that is not in the set does nothing.
            override fun onActivityDestroyed(activity: Activity) {
                getActivityToken(activity).let {
                    activityTokenLists.remove(it)
                }
            }
        })
    }

    private var attributionsListener: AttributionListener? = null

    interface LoginSuccessBusinessListener {
        fun onLoginSuccessBusiness(otherDatas: JSONObject)
    }

    fun isInit(): Boolean {
        return isInit
    }

    /**
     * Returns "" when the SDK id is empty or "unknown", so callers only need to test for
     * emptiness.
     */
    @get:JvmStatic
    val deviceID: String
        get() {
            val deviceId = Tracking.getDeviceId()
            if (!TextUtils.isEmpty(deviceId) && deviceId != "unknown") {
                return deviceId
            }
            return ""
        }
}
