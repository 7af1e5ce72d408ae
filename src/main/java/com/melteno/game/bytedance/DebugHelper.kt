/*
 * Builds an in-app debug panel whose buttons trigger test crashes, read or switch ad mediation
 * settings, vibrate, fake rewarded-video callbacks, toggle game test mode, reset stored flags and
 * drive analytics and revenue tracking. init runs at application start and applies the persisted
 * test-ad-unit switch, while onCreate registers the panels and then shows them. Both paths share
 * one lazily created DebugSettings instance. The toggle buttons only write to those settings,
 * which is why their toasts say the change applies after a restart.
 */
package com.melteno.game.bytedance

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.melteno.debug.AppDebugHelper
import com.melteno.external.core.DCore
import com.melteno.external.kit.ccc.DCCKit
import com.melteno.external.kit.json.MainExternalDispatcher
import com.melteno.external.kit.json.impl.VibrateDelegate
import com.melteno.external.kit.json.p.ProtocolIn
import com.melteno.sdk.TA
import com.melteno.shell.bytedance.DAdRewardedDelegate
import com.melteno.yua.debug.DPanel
import com.melteno.yua.debug.DSettings
import com.melteno.yua.debug.DToast
import com.ixnotia.admediation.DGAdBannerView
import com.ixnotia.admediation.DGAdConfig
import com.ixnotia.admediation.DGAdInfo
import com.ixnotia.admediation.DGAdSdk
import com.ixnotia.admediation.type.DGAdType
import com.ixnotia.android.ToolKitHelper
import com.tencent.bugly.crashreport.CrashReport
import com.tinypiece.android.common.support.ADSupport
import com.tradplus.ads.base.bean.TPAdInfo
import com.unity.melteno.UserPrefs
import org.json.JSONObject

object DebugHelper {

    /**
     * Applies the persisted TestMode switch at start.
     */
    fun init(app: Application) {
        // The first access to settings here creates the shared instance; a value of true comes
        // from a TestMode press in an earlier run, and when it is false no call is made.
        if (settings.mockAdUnitId) {
            mockAdUnitId(app)
        }
    }

    fun onCreate(activity: Activity) {
        // Panels are registered before DPanel.show so that the panel being shown already contains
        // these buttons.
        initPanel(activity)
        DPanel.show(activity)
    }

    private fun initPanel(activity: Activity) {
        DPanel.panel("Bugly").apply {
            button("BuglyJava", detail = "Bugly Java Crash") {
                // Posting to the main looper makes the crash happen on the main thread in a later
                // message, not inside the click callback itself.
                Handler(Looper.getMainLooper()).post {
                    CrashReport.testJavaCrash()
                }
            }
            button("BuglyNative", detail = "Bugly Native Crash") {
                Handler(Looper.getMainLooper()).post {
                    CrashReport.testNativeCrash()
                }
            }
            button("BuglyVersion", detail = "Bugly Version") {
                DToast.show("Bugly Version: ${CrashReport.getBuglyVersion(activity)}")
            }
            button("BuglyDeviceId", detail = "Bugly Device ID") {
                val deviceId = CrashReport.getDeviceID(activity)
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE)
                // getSystemService can return null or another type, so copying is skipped in that
                // case, but the toast still shows the device ID.
                if (clipboard is ClipboardManager) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("deviceId", deviceId))
                }
                DToast.show("Bugly Device ID (copy to clipboard) : $deviceId")
            }
        }

        DPanel.panel("TradPlus").apply {
            button("TestPage", detail = "TradPlus Test Page") {
                showTpTestPage(activity)
            }
            button("TestMode", detail = "测试广告位") {
                // The old value is read before it is flipped, and the toast branches on it: false
                // becomes true and shows the test-ad-unit message, true becomes false and shows
                // the production-ad-unit message.
                val mockAdUnitId = settings.mockAdUnitId
                settings.mockAdUnitId = !mockAdUnitId
                if (!mockAdUnitId) {
                    DToast.show("当前为测试广告位, 重启后生效")
                } else {
                    DToast.show("当前为正式广告位, 重启后生效")
                }
            }
            button("AdConfig", detail = "广告配置") {
                // If no config has been loaded, an empty JSONObject stands in, so the toast shows
                // an empty object instead of failing on null.
                val adConfig = DGAdConfig.getInstance().adConfig ?: JSONObject()
                DToast.show("Ad Config", adConfig.toString(2))
            }
        }

        DPanel.panel("DAP").apply {
            button("VIBRATE_LIGHT", detail = "轻震动") {
                VibrateDelegate.vibrate("light")
            }
            button("VIBRATE_MEDIUM", detail = "中震动") {
                VibrateDelegate.vibrate("medium")
            }
            button("VIBRATE_HEAVY", detail = "重震动") {
                VibrateDelegate.vibrate("heavy")
            }
            button("VIBRATE_LONG", detail = "长震动") {
                VibrateDelegate.vibrate("long")
            }

            button("RV-Show", detail = "RewardedVideo-Show") {
                // Null is passed as the ad info so that these callbacks run without a real ad.
                DAdRewardedDelegate.onAdShow(null)
            }
            button("RV-Hide", detail = "RewardedVideo-Hide") {
                DAdRewardedDelegate.onAdHided(null)
            }
            button("RV-Rewarded", detail = "RewardedVideo-Rewarded") {
                DAdRewardedDelegate.onAdRewarded(null)
            }

            button("requestTest", detail = "请求调试状态") {
                // Asks the Cocos side for the testMode method with empty parameters; GmMode
                // dispatches the same method through MainExternalDispatcher.
                val ret = DCCKit.callFromCocos(ProtocolIn.testMode.methodName, "")
                DToast.show("TestMode Result", ret!!)
            }
            button("GmMode", detail = "游戏调试模式切换") {
                // gmMode defaults to true, so the first press stores false; DCore.setTestEnable is
                // called right away even though the message says a restart is needed.
                val gmMode = !settings.gmMode
                settings.gmMode = gmMode
                DCore.setTestEnable(gmMode)

                val msg = "游戏调试模式切换: $gmMode, 重启生效"
                val ntf =
                    MainExternalDispatcher.dispatch(ProtocolIn.testMode.methodName, "").json
                DToast.show(msg, ntf.toString(2))
            }
        }

        DPanel.panel().apply {
            button("BannerViewSize", detail = "Banner View Size") {
                val bannerSize = DGAdBannerView.getBannerSize()
                val widthInPixels = DGAdBannerView.getBannerWidthInPixels()
                val heightInPixels = DGAdBannerView.getBannerHeightInPixels()
                DToast.show("BannerSize: $bannerSize, ${widthInPixels} x ${heightInPixels}")
            }
            button("RealNameClear", detail = "清除实名认证") {
                // Only the stored flag is reset to false; the code that reads it runs on the next
                // start, hence the restart notice.
                UserPrefs.setBoolForKey("RealName_Success", false)
                DToast.show("清除实名认证, 重启生效")
            }
            button("PremissionClear", detail = "清除权限") {
                UserPrefs.setBoolForKey("AlreadyRequestPermissions", false)
                DToast.show("清除权限, 重启生效")
            }
        }

        DPanel.panel("Track").apply {
            button("releaseToolKit", detail = "使用正式服的ToolKit配置") {
                ToolKitHelper.getDSettings().setReleaseByDebug(true)
                DToast.show("使用正式服的ToolKit配置, 重启生效")
            }
            button("debugToolKit", detail = "使用测试服的ToolKit配置") {
                ToolKitHelper.getDSettings().setReleaseByDebug(false)
                DToast.show("使用测试服的ToolKit配置, 重启生效")
            }
            button("toolKitRevenue", detail = "ToolKit 增加收益100") {
                // A fake TradPlus ad info with a fixed eCPM is wrapped as a rewarded-video
                // DGAdInfo, then as an ADSupport.AdInfo, and reported to ToolKit as ad revenue.
                val tpAdInfo = TPAdInfo("Test", null)
                tpAdInfo.ecpm = "100000"
                val buildAdInfo = DGAdInfo.buildAdInfo(tpAdInfo, DGAdType.RewardedVideo)
                val adInfo = ADSupport.AdInfo.build(buildAdInfo)
                ToolKitHelper.onAdRevenue(adInfo)
            }

            button("TA-State", detail = "TA状态") {
                DToast.show("TA状态: ${TA.isOn()}")
            }
            button("TA-OPEN", detail = "开启TA") {
                // userEnable changes what TA.isOn reports, which TA-State displays.
                TA.userEnable(true)
            }
            button("TA-CLOSE", detail = "关闭TA") {
                TA.userEnable(false)
            }
        }
    }

    fun showTpTestPage(activity: Activity) {
        AppDebugHelper.showTradPlusTestPage(activity, "YOUR_TRADPLUS_APP_ID")
    }

    /**
     * Called only from init when the mockAdUnitId setting is true.
     */
    private fun mockAdUnitId(context: Context) {
        DGAdSdk.useTestAdUnits(context)
    }

    /**
     * Each property is persisted through booleanValue with its default: gmMode starts true and
     * mockAdUnitId starts false.
     */
    class DebugSettings : DSettings() {

        /**
         * 游戏调试模式开关
         */
        var gmMode by booleanValue(true)

        /**
         * 测试广告位开关
         */
        var mockAdUnitId by booleanValue(false)
    }

    /**
     * The instance is created once, on first access, through the declared no-argument constructor
     * and based on DSettings.DEFAULT; init and every button then share it.
     */
    val settings by lazy { DebugSettings::class.java.getDeclaredConstructor().newInstance().apply { baseOf(DSettings.DEFAULT) } }
}
