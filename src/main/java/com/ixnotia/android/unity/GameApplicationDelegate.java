/*
 * Holds the app-wide start-up logic and the ad and purchase callbacks as a single shared instance.
 * onAppCreate loads a native library, hands the Application to helper classes and registers the
 * listeners for ad-library errors and for login and attribution tracking. It then calls initSdk
 * only when RealNameUtils reports consent. initSdk starts the OAID, statistics, analytics, Adjust
 * and crash-report SDKs, and registers this object as the UnitySta listener. From then on, ad and
 * purchase events arrive through the listener methods, are forwarded to tracking calls and always
 * end in ShellAdConfig. The three purchase callbacks share two static fields, so the start,
 * success and failure events of one purchase report the same transaction id.
 */
package com.ixnotia.android.unity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.oaid.AdjustOaid;
import com.cocos2d.melteno.template.UnityFirebase;
import com.cocos2d.melteno.template.Utils;
import com.degoo.diguogameshow.AppConfig;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.degoo.diguogameshow.MeltenoSta;
import com.degoo.diguogameshow.Extension;
import com.degoo.diguogameshow.FGHelper;
import com.melteno.common.AppContext;
import com.melteno.common.model.statistics.Country;
import com.melteno.network.Network;
import com.melteno.sdk.CommonSdk;
import com.melteno.sdk.RangersUtils;
import com.melteno.sdk.RealNameUtils;
import com.melteno.sdk.ReyunTrackingUtils;
import com.melteno.sdk.TA;
import com.melteno.sdk.TrackingAttribution;
import com.melteno.shell.bytedance.OAIdHelper;
import com.melteno.sta.cn.DGSta;
import com.melteno.sta.core.Sta;
import com.melteno.yua.debug.DLog;
import com.melteno.yua.shell.ShellAdConfig;
import com.melteno.yua.shell.ShellConfig;
import com.melteno.yua.shell.ShellTrackConfig;
import com.ixnotia.admediation.DGAdSetting;
import com.ixnotia.admediation.Supports;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.android.ToolKitHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tinypiece.android.common.support.ADSupport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;
import com.unity.melteno.ABTest;
import com.unity.melteno.UnityActivityLifecycleCallbacks;
import com.unity.melteno.UnityAdjust;
import com.unity.melteno.UnitySta;
import com.unity.melteno.UserPrefs;
import com.unity.melteno.iap.IUnityPurchase;
import com.unity.melteno.iap.IUnitySkuDetails;

import java.math.BigDecimal;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game Application Delegate
 */
public class GameApplicationDelegate implements UnitySta.Listener {
    /**
     * Created eagerly, and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static final GameApplicationDelegate delegate = new GameApplicationDelegate();

    public static GameApplicationDelegate getInstance() {
        return delegate;
    }

    private GameApplicationDelegate() {
    }

    private DLog.LogDelegate log = DLog.withObject("DLog", this);

    /**
     * These are meta-data key names read through DGAdUtils.getMetaData, not the values themselves.
     */
    private static final String BUGLY_APPID = "BUGLY_APPID";
    private static final String UMENG_APPKEY = "UMENG_APPKEY";
    private static final String UMENG_CHANNEL = "UMENG_CHANNEL";

    // Adjust
    public static final String k_event_adjust_stay1 = "com.melteno.adjust.event.adjust_stay1";
    /**
     * UserPrefs key that marks the day-one stay event as sent; this class only ever sets it to
     * true.
     */
    private static String send_stay = "SEND_STAY";

    /**
     * Runs the steps that need no consent unconditionally, including the listener registrations
     * below. If consent is missing, nothing in initSdk starts here, and this class calls initSdk
     * from nowhere else.
     */
    public void onAppCreate(Application app) {
        // Load libraries
        System.loadLibrary("fungame");

        Utils.setContext(app);
        RealNameUtils.requestCityName();

        CommonSdk.initFromMetaData(app, "melteno_game_launcher", ShellConfig.isTestOn(""));

        FGHelper.setContext(app);
        MeltenoGameShow.setContext(app);

        DGAdUtils.setContext(app);
        DGAdSetting.setDebug(ShellConfig.isTestOn(""));
        // Ad-library exceptions are reported to Bugly as caught exceptions; a failure inside that
        // report is swallowed, so this handler never throws back into the ad code.
        DGAdSetting.setExceptionHandler(new DGAdSetting.ExceptionHandler() {
            @Override
            public void onException(Throwable e) {
                try {
                    CrashReport.postCatchedException(e);
                } catch (Exception ignored) {
                }
            }

            @Override
            public String onDecryptString(String content) {
                return Extension.decrypt(content);
            }
        });

        // The login payload goes to TA._userSetOnce only when reyun_id is non-empty and differs
        // from the stored one, and the new id is then stored. For example, stored "" and received
        // "abc" means it is sent and saved, while a later "abc" is skipped. A null payload is
        // ignored.
        ReyunTrackingUtils.setListener(new ReyunTrackingUtils.LoginSuccessBusinessListener() {
            @Override
            public void onLoginSuccessBusiness(JSONObject obj) {
                if (obj != null) {
                    String curReyunId = obj.optString("reyun_id", "");
                    String lastReyunId = UserPrefs.getStringForKey("reyun_id", "");
                    if (!TextUtils.isEmpty(curReyunId)) {
                        if (!lastReyunId.equals(curReyunId)) {
                            TA._userSetOnce(obj);

                            UserPrefs.setStringForKey("reyun_id", curReyunId);
                        }
                    }
                }
            }
        });
        ReyunTrackingUtils.setAttributionListener(new ReyunTrackingUtils.AttributionListener() {
            @Override
            public void onGetAttributionSuccess(TrackingAttribution attribution) {
                TA.trackTrackingAttribution(attribution);
            }
        });

        if (RealNameUtils.isConsent()) {
            initSdk(app);
        }
    }

    /**
     * Sends one paid-revenue report to Adjust twice (as an event and as ad revenue), to the
     * Firebase impression log and to ToolKitHelper; only onRevenuePaid calls it.
     */
    private static void onAdRevenue(ADSupport.AdInfo adInfo) {
        UnityAdjust.onEventAdRevenue(adInfo);
        UnityAdjust.trackAdRevenue(adInfo);

        UnityFirebase.logAdImpressionEvent(adInfo);

        ToolKitHelper.onAdRevenue(adInfo);
    }

    /**
     * Every impression is recorded by ReyunTrackingUtils and ShellAdConfig, but only full-screen
     * ads reach TA.trackAdRevenue.
     */
    @Override
    public void onAdImpression(final ADSupport.AdInfo adInfo, final String stage) {
        ReyunTrackingUtils.setAdShow(adInfo);

        if (adInfo.isFullScreenAd()) {
            TA.trackAdRevenue(adInfo, stage);
        }

        ShellAdConfig.onAdImpression(adInfo, stage);
    }

    @Override
    public void onAdRewarded(final ADSupport.AdInfo adInfo, final String stage) {
        ShellAdConfig.onAdRewarded(adInfo, stage);
    }

    /**
     * Besides the revenue fan-out, the ad price is passed to RangersUtils through its purchase
     * call.
     */
    @Override
    public void onRevenuePaid(ADSupport.AdInfo adInfo) {

        onAdRevenue(adInfo);

        RangersUtils.getInstance().onPurchase(adInfo.getPrice());

        ShellAdConfig.onRevenuePaid(adInfo);
    }

    @Override
    public void onAdDidClick(ADSupport.AdInfo adInfo, String reason) {
        ReyunTrackingUtils.setAdClick(adInfo);
        ToolKitHelper.onAdDidClick(adInfo);

        // Only interstitial clicks are tracked through TA; every click still goes to
        // ReyunTrackingUtils, ToolKitHelper and ShellAdConfig.
        if (adInfo.isInterstitialAd()) {
            TA.trackAdClick(adInfo, reason);
        }

        ShellAdConfig.onAdDidClick(adInfo, reason);
    }

    @Override
    public void onAdDidDismiss(ADSupport.AdInfo adInfo, String reason) {
        // Closing a full-screen ad clears the "playing_ad_id" super property; interstitials also
        // get a close event.
        if (adInfo.isFullScreenAd()) {
            TA.unsetSuperProperty("playing_ad_id");
        }

        if (adInfo.isInterstitialAd()) {
            TA.trackAdClose(adInfo, reason);
        }

        ShellAdConfig.onAdDidDismiss(adInfo, reason);
    }

    /**
     * State for the purchase in progress, shared by the three purchase callbacks. Because the
     * fields are static, a second start overwrites the first, so only the latest purchase can be
     * matched.
     */
    static String sPurchasingSku;
    static String sPurchasingTransactionId;

    @Override
    public void onIapStartPurchase(String sku, IUnitySkuDetails details) {
        sPurchasingSku = sku;
        // The id is a random UUID joined to the sku, e.g. "<uuid>-coins_100", so it stays unique
        // across repeated buys of one sku.
        sPurchasingTransactionId = UUID.randomUUID().toString() + "-" + sku;

        if (TA.isOn()) {
            JSONObject properties = new JSONObject();
            // The default is true, so a user who has never completed a purchase reports
            // is_first_pay true.
            boolean isFirstPay = UserPrefs.getBoolForKey("is_first_pay", true);
            try {
                properties.put("pay_reason", sku);
                properties.put("is_first_pay", isFirstPay);

                if (sPurchasingTransactionId != null) {
                    properties.put("transaction_id", sPurchasingTransactionId);
                }

                if (details != null) {
                    // Converts micros to currency units: 4990000 / 1000000 = 4.99. Dividing by a
                    // power of ten always terminates, so the BigDecimal divide without a scale
                    // does not throw.
                    double price = new BigDecimal(details.getPriceAmountMicros()).divide(new BigDecimal(1000000)).doubleValue();
                    properties.put("pay_type", details.getPriceCurrencyCode());
                    properties.put("pay_amount", price);
                }
            } catch (JSONException e) {
            }
            // The event is sent even if a put failed and left the properties partial.
            TA._track("recharge", properties);
        }

        ShellAdConfig.onIapStartPurchase(sku, details);
    }

    @Override
    public void onIapPurchased(IUnityPurchase purchase, IUnitySkuDetails details) {
        // Adjust revenue and the first-pay flag are handled for any non-null purchase, even one
        // whose sku does not match sPurchasingSku.
        if (purchase != null && details != null) {
            double revenue = new BigDecimal(details.getPriceAmountMicros()).divide(new BigDecimal(1000000)).doubleValue();

            // Adjust Revenue track
            UnityAdjust.onEventIapRevenue(revenue, details.getPriceCurrencyCode(), purchase.getOrderId());

            // The flag is read before it is cleared, so the first purchase still reports
            // is_first_pay true below.
            boolean isFirstPay = UserPrefs.getBoolForKey("is_first_pay", true);
            if (isFirstPay) {
                UserPrefs.setBoolForKey("is_first_pay", false);
            }

            // Only the sku started through onIapStartPurchase produces the success events.
            // Clearing sPurchasingSku means a repeated callback for the same sku is no longer
            // matched.
            if (purchase.getSku().equals(sPurchasingSku)) {
                sPurchasingSku = null;

                if (TA.isOn()) {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("pay_reason", purchase.getSku());
                        properties.put("is_first_pay", isFirstPay);
                        properties.put("pay_type", details.getPriceCurrencyCode());
                        properties.put("pay_amount", revenue);

                        if (sPurchasingTransactionId != null) {
                            properties.put("transaction_id", sPurchasingTransactionId);
                        }
                    } catch (JSONException e) {
                    }
                    TA._track("recharge_success", properties);

                    // Adds this purchase's revenue to the user property total_revenue.
                    JSONObject userProperties = new JSONObject();
                    try {
                        userProperties.put("total_revenue", revenue);
                    } catch (JSONException e) {
                    }
                    TA._userAdd(userProperties);
                }
            }
        }

        ShellAdConfig.onIapPurchased(purchase, details);
    }

    @Override
    public void onIapPurchaseFailed(String sku, IUnitySkuDetails details, String reason) {
        // Only a failure for the sku in progress is tracked, and is_first_pay is left unchanged
        // because nothing was bought.
        if (sku.equals(sPurchasingSku)) {
            sPurchasingSku = null;

            if (TA.isOn()) {
                JSONObject properties = new JSONObject();
                boolean isFirstPay = UserPrefs.getBoolForKey("is_first_pay", true);
                try {
                    properties.put("pay_reason", sku);
                    properties.put("is_first_pay", isFirstPay);

                    if (sPurchasingTransactionId != null) {
                        properties.put("transaction_id", sPurchasingTransactionId);
                    }

                    if (details != null) {
                        double price = new BigDecimal(details.getPriceAmountMicros()).divide(new BigDecimal(1000000)).doubleValue();
                        properties.put("pay_type", details.getPriceCurrencyCode());
                        properties.put("pay_amount", price);
                    }
                } catch (JSONException e) {
                }
                TA._track("recharge_fail", properties);
            }
        }

        ShellAdConfig.onIabPurchaseFailed(sku, details, reason);
    }

    protected static final String Adjust_App_Token = "Adjust_App_Token";

    /**
     * Adjust is set up only when the Adjust_App_Token meta-data is non-empty. Without it, no
     * resume or pause hooks are registered and sendStay is never called from here.
     */
    public void initAdjust(final Application app) {
        String app_token = DGAdUtils.getMetaData(app, Adjust_App_Token);

        if (app_token != null && !app_token.isEmpty()) {
            // Adjust
            AdjustConfig config = new AdjustConfig(app, app_token, "production", true);

            config.setLogLevel(LogLevel.VERBOSE);
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    MeltenoGameShow.pending("network", attribution.network);

                    // The AB and build codes come from adgroup or creative when either is set.
                    // Only when both are empty and test mode is on is a random code 0, 1 or 2 used
                    // with this app's version code. Otherwise both stay 0.
                    int abCode = 0;
                    int buildCode = 0;
                    if (!TextUtils.isEmpty(attribution.adgroup) || !TextUtils.isEmpty(attribution.creative)) {
                        abCode = ABTest.parseABCode(new String[]{attribution.adgroup, attribution.creative});
                        buildCode = ABTest.parseBuildCode(new String[]{attribution.adgroup, attribution.creative});
                    } else {
                        if (ShellConfig.isTestOn("")) {
                            abCode = new Random().nextInt(3);
                            buildCode = getVersionCode(app);
                        }
                    }

                    // notify ABCode changed
                    ABTest.setABCode(abCode, buildCode);

                    // 处理归因回调
                    TA.trackAttribution(attribution);

                    // Errors here are swallowed so that the interstitial handling below still
                    // runs.
                    try {
                        ShellTrackConfig.onAdjustAttributionChanged(attribution);
                    } catch (Throwable ignored) {
                    }

                    // Interstitial control applies only when the game show is initialised, local
                    // control is on and the meta-data flag is true. Organic users then have
                    // interstitials disabled unless the "Non-Organic" test switch is on; everyone
                    // else gets an interstitial cached.
                    if (MeltenoGameShow.isInited()) {
                        boolean isLocalControl = AppConfig.getIsLocalCBInterstititial();
                        if (isLocalControl && DGAdUtils.getMetaDataBoolean(app, "com.melteno.dcb.interstitial.on")) {
                            if (UnityAdjust.isOrganic(attribution)) {
                                if (ShellConfig.isTestOn("Non-Organic")) {
                                    MeltenoGameShow.cacheInterstitial();
                                } else {
                                    MeltenoGameShow.setInterstitialEnable(false);
                                }
                            } else {
                                MeltenoGameShow.cacheInterstitial();
                            }
                        }
                    }
                }
            });
            config.setUrlStrategy("url_strategy_cn");

            // The OAID is read before Adjust is started on the next call.
            AdjustOaid.readOaid(app);

            // init Adjust
            UnityAdjust.onCreate(app, config);

            // send stay1
            sendStay(app);

            // The distinct id is attached to every Adjust session only when it is non-empty;
            // TA.init in initSdk runs before this method.
            String distinctId = TA.getDistinctId();
            if (!TextUtils.isEmpty(distinctId)) {
                UnityAdjust.addSessionCallbackParameter("ta_distinct_id", distinctId);
            }

            // Forwards each activity resume and pause to Adjust, as Adjust's own session tracking
            // needs.
            app.registerActivityLifecycleCallbacks(new UnityActivityLifecycleCallbacks() {

                @Override
                public void onActivityResumed(Activity activity) {
                    Adjust.onResume();

                    sendStay(activity.getApplication());
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Adjust.onPause();
                }
            });
        }
    }

    private static boolean isStaInit = false;

    public static void initSta(Context context) {
        // The flag is set only after MeltenoSta.start succeeds, so a failed start is retried on the
        // next call.
        if (isStaInit) {
            return;
        }

        try {
            String staId = DGAdUtils.getMetaData(context, "com.melteno.sta.appid");

            DLog.i("initSta, staId:" + staId);

            MeltenoSta.start(staId);

            isStaInit = true;
        } catch (Throwable t) {
            DLog.e("initSta", t);
        }

    }

    /**
     * Returns 0 when the package lookup fails, which is the same value as "no build code" in the
     * attribution handler.
     */
    private static int getVersionCode(Context context) {
        int result = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = info.versionCode;
        } catch (Throwable t) {
            DLog.e("getVersionCode", t);
        }
        return result;
    }

    /**
     * Sends the event at most once, and only when it is configured and Utils.getDurationDays
     * between first activation and now is exactly 1. A user who skips that day never sends it. The
     * flag is set before tracking, so a failing track call is not retried.
     */
    public void sendStay(Application app) {
        String event_name = DGAdUtils.getMetaData(app, k_event_adjust_stay1);
        if (!TextUtils.isEmpty(event_name)) {
            boolean send = UserPrefs.getBoolForKey(send_stay, false);
            if (Utils.getDurationDays(UnitySta.getAppActivateTime(), System.currentTimeMillis()) == 1 && !send) {
                UserPrefs.setBoolForKey(send_stay, true);

                Adjust.trackEvent(new AdjustEvent(event_name));
            }
        }
    }

    /**
     * Takes the OAID from the three providers passed to OAIdHelper and pushes it to FGHelper,
     * ReyunTrackingUtils and Supports; it runs again whenever the OAID changes.
     */
    private void bindOAID(Application application) {
        DLog.i("bindOAID");
        String oaid = OAIdHelper.getOAID(
                OAIdHelper.OAID.MSA.INSTANCE,
                OAIdHelper.OAID.ByteDance.INSTANCE,
                OAIdHelper.OAID.UUID.INSTANCE);

        FGHelper.setIDFA(oaid);
        ReyunTrackingUtils.setOaid(oaid);
        Supports.setOaid(application, oaid);
    }

    /**
     * The order matters. The OAID is bound before any SDK starts. Sta is created before UnitySta
     * gets this listener and records the app open. TA.init runs before initAdjust, which reads
     * TA.getDistinctId. Debug flags for these SDKs all come from one test-mode check.
     */
    public void initSdk(final Application app) {
        final boolean debug = ShellConfig.isTestOn("");

        //init oaid
        OAIdHelper.init(app);
        bindOAID(app);
        OAIdHelper.addOAIDChangedListener(() -> {
            DLog.i("OAID changed");
            bindOAID(app);
        });

        // init sdk
        com.melteno.common.AppConfig config = new com.melteno.common.AppConfig(app, debug, debug);
        AppContext.getInstance().onCreate(config);
        Network.getInstance(app).startMonitoring();

        // init sta
        Sta.getInstance().onCreate(app);
        DGSta.getInstance().initialization(app, debug);
        initSta(app);
        UnitySta.setListener(this);
        UnitySta.onAppOpen();

        RangersUtils.getInstance().init(app);

        TA.init(app);

        // Umeng remote config is set to auto-update, but Umeng itself starts only when both the
        // app key and the channel meta-data are present.
        UMRemoteConfig.getInstance().setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build());

        String umeng_appkey = DGAdUtils.getMetaData(app, UMENG_APPKEY);
        String umeng_channel = DGAdUtils.getMetaData(app, UMENG_CHANNEL);
        if (!TextUtils.isEmpty(umeng_appkey) && !TextUtils.isEmpty(umeng_channel)) {
            UMConfigure.preInit(app, umeng_appkey, umeng_channel);
            UMConfigure.setLogEnabled(ShellConfig.isTestOn(""));
            UMConfigure.init(app, UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }

        ReyunTrackingUtils.init(app);

        initAdjust(app);

        // The Bugly app id comes from meta-data, and debug mode follows the test-mode flag read at
        // the top.
        CrashReport.initCrashReport(app, DGAdUtils.getMetaData(app, BUGLY_APPID), debug);

        // ToolKitHelper is given the CN country name.
        ToolKitHelper.init(app, Country.CN.name());
    }
}
