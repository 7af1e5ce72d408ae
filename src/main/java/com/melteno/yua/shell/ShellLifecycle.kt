package com.melteno.yua.shell

import android.app.Activity
import android.app.Application
import android.content.Intent

/**
 * Every callback has an empty default, so implementers override only what they need.
 */
interface ShellLifecycle {

    /**
     * 当 [android.app.Application.onCreate] 调用时回调
     */
    fun onAppCreate(app: Application) {

    }

    /**
     * 当 [android.app.Activity.onBackPressed] 被调用时回调
     *
     * 你可以通过返回 true 来拦截处理它
     */
    fun onActivityBackPressed(activity: Activity): Boolean {
        // The default false leaves the back press to the activity. Only a true return claims it.
        return false
    }

    /**
     * 当广告初始化之前会回调
     */
    fun beforeAdInit(activity: Activity) {

    }

    /**
     * 当广告初始化会回调
     */
    fun onAdInit(activity: Activity) {

    }

    /**
     * 当 [android.app.Activity.onCreate] 调用时回调
     */
    fun onActivityCreate(activity: Activity) {

    }

    /**
     * 当 [android.app.Activity.onStart] 调用时回调
     */
    fun onActivityStart(activity: Activity) {

    }

    /**
     * 当 [android.app.Activity.onResume] 调用时回调
     */
    fun onActivityResume(activity: Activity) {

    }
    /**
     * 当 [android.app.Activity.onPause] 调用时回调
     */
    fun onActivityPause(activity: Activity) {

    }

    /**
     * 当 [android.app.Activity.onStop] 调用时回调
     */
    fun onActivityStop(activity: Activity) {

    }

    /**
     * 当 [android.app.Activity.onDestroy] 调用时回调
     */
    fun onActivityDestroy(activity: Activity) {

    }

    /**
     * data may be null, as in Activity.onActivityResult.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {

    }

    fun onIapPurchaseFinished(sku: String) {

    }

    fun onIP(ip: String, country: String, status: Boolean) {

    }

}
