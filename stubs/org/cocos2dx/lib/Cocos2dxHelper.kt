// Stand-in for the Cocos engine's Cocos2dxHelper: the engine's GL thread is one thread of its own here.
package org.cocos2dx.lib

import java.util.concurrent.Executors

object Cocos2dxHelper {
    private val glThread = Executors.newSingleThreadExecutor { Thread(it, "GLThread").apply { isDaemon = true } }

    @JvmStatic
    fun runOnGLThread(runnable: Runnable) {
        glThread.execute(runnable)
    }
}
