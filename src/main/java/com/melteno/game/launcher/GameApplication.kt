/*
 * Application entry point: on create it logs, runs the GameApplicationDelegate, then hands the app
 * to ShellConfig. Its postToCocos sends an event into the Cocos JavaScript side by escaping both
 * strings and evaluating a window.callByDNative call on the GL thread.
 */
package com.melteno.game.launcher

import android.app.Application
import com.ixnotia.android.unity.GameApplicationDelegate
import com.melteno.yua.debug.DLog
import com.melteno.yua.shell.ShellConfig
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge

/**
 * 程序入口
 */
class GameApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        DLog.withObject("DLog", this).i("onCreate")
        // The delegate sets the contexts that the shell's volunteers use, so it runs first.
        GameApplicationDelegate.getInstance().onAppCreate(this)
        ShellConfig.onAppCreate(this)
    }

    companion object {
        @JvmStatic
        fun postToCocos(method: String, payload: String){
            Cocos2dxHelper.runOnGLThread {
                // Escaping keeps a quote, backslash or line break from ending the single-quoted
                // literal; a payload a'b is sent as 'a\'b'.
                Cocos2dxJavascriptJavaBridge.evalString(
                    "window.callByDNative('${escapeJs(method)}', '${escapeJs(payload)}')"
                )
            }
        }

        // 转义为可放入单引号 JS 字符串的内容
        private fun escapeJs(value: String) = value
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
    }
}
