// Stand-in for the Cocos engine's JavaScript bridge: there is no script engine here, so it logs what it evaluates.
package org.cocos2dx.lib

import android.util.Log

object Cocos2dxJavascriptJavaBridge {
    @JvmStatic
    fun evalString(value: String): Int {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString on ${Thread.currentThread().name}: $value")
        return 0
    }
}
