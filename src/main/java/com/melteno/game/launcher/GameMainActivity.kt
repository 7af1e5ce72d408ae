/*
 * Main Cocos activity that logs each lifecycle step and forwards it, after the superclass call, to
 * the matching ShellConfig hook. Back presses differ: ShellConfig is asked first, and the default
 * back handling runs only when it returns false.
 */
package com.melteno.game.launcher

import android.content.Intent
import android.os.Bundle
import com.melteno.yua.debug.DLog
import com.melteno.yua.shell.ShellConfig
import org.cocos2dx.javascript.CocosBasicActivity

class GameMainActivity : CocosBasicActivity() {

    /**
     * One tagged logger bound to this activity, shared by every callback below.
     */
    private val log = DLog.withObject("DLog", this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log.i("onCreate")
        // Runs after super.onCreate has returned, so shell hooks see the activity after the base
        // class's own creation steps.
        ShellConfig.onActivityCreate(this)
    }

    override fun onStart() {
        super.onStart()
        log.i("onStart")
        ShellConfig.onActivityStart(this)
    }

    override fun onResume() {
        super.onResume()
        log.i("onResume")
        ShellConfig.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        log.i("onPause")
        ShellConfig.onActivityPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        log.i("onDestroy")
        ShellConfig.onActivityDestroy(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request and result codes are logged; the data intent is just forwarded.
        log.i("onActivityResult: $requestCode, $resultCode")
        ShellConfig.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        log.i("onBackPressed")
        if(ShellConfig.onActivityBackPressed(this)){
            return
        }
        super.onBackPressed()
    }
}
