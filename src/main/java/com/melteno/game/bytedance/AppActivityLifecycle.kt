/*
 * Hooks game-specific setup into the shell's lifecycle callbacks. On app creation it binds the
 * feedback email provider, routes Cocos engine channel events to GameApplication.postToCocos,
 * enables the launch mask, sets core test mode and skips native tracking for show_ad, then
 * initialises DebugHelper. The ad callbacks show debug toasts, including the local ad config as
 * indented JSON.
 */
package com.melteno.game.bytedance

import android.app.Activity
import android.app.Application
import com.melteno.external.core.DCore
import com.melteno.external.kit.ccc.DCCKit
import com.melteno.game.launcher.GameApplication
import com.melteno.sdk.LaunchMaskHelper
import com.melteno.shell.bytedance.DNativeTrackController
import com.melteno.shell.bytedance.FeedbackHelper
import com.melteno.yua.debug.DToast
import com.melteno.yua.shell.ShellConfig
import com.melteno.yua.shell.ShellLifecycle
import com.ixnotia.admediation.DGAdConfig
import org.json.JSONObject

@ShellLifecycleVolunteer
class AppActivityLifecycle : ShellLifecycle {
    private var isTest = false

    /**
     * A toast failure only prints its stack trace, so it never propagates into the lifecycle
     * callback that asked for the message.
     */
    private fun log(message: String) {
        runCatching {
            DToast.show(message)
        }.onFailure {
            it.printStackTrace()
        }
    }

    override fun onAppCreate(app: Application) {
        // 绑定反馈邮件的内容提供者
        FeedbackHelper.bindEmailContentProvider(FeedbackEmailProvider)

        // The `!!` makes a null event or data throw inside this callback instead of reaching
        // postToCocos, which takes non-null strings.
        DCCKit.bindCocosEngineChannel { event, data ->
            GameApplication.postToCocos(event!!, data!!)
        }

        // 启用启动遮罩
        LaunchMaskHelper.setEnabled(true)
        // GM 系统只在测试开关打开且设置中开启 GM 模式时可用
        DCore.setTestEnable(
            ShellConfig.isTestOn("") && DebugHelper.settings.gmMode
        )
        // 跳过 show_ad 事件的原生上报
        DNativeTrackController.skipEvents.add("show_ad")

        DebugHelper.init(app)
    }

    override fun onActivityCreate(activity: Activity) {
        if (isTest) {
            // 初始化 DebugHelper
            DebugHelper.onCreate(activity)
        }
    }

    override fun beforeAdInit(activity: Activity) {
        log("ShellLifecycle, beforeAdInit")
    }

    override fun onAdInit(activity: Activity) {
        // With no config set, an empty JSONObject stands in, so the toast shows "{}" instead of
        // failing on null.
        val localAdConfig = DGAdConfig.getInstance().adConfig ?: JSONObject()
        DToast.show("Use Local Ad Config", localAdConfig.toString(2))
    }
}
