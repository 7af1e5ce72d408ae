/*
 * Finds the app's Implement switches and ShellLifecycle volunteers through ClassFinder on first
 * use, and relays app, activity and purchase events to every volunteer. Every entry point calls
 * initImpl first, so whichever is called first triggers discovery. onActivityCreate also starts
 * DGAdSdk between the beforeAdInit and onAdInit notices. Back presses are combined into a single
 * consumed flag.
 */
package com.melteno.yua.shell

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.ixnotia.admediation.DGAdSdk
import com.lollipop.finder.ClassFinder
import java.util.ArrayList

object ShellConfig : BasicConfig() {

    /**
     * The app's switches; AppConfig volunteers as one.
     */
    interface Implement {
        fun isTestOn(key: String): Boolean
    }

    private val implementList = ArrayList<Implement>()

    private val lifecycleList = ArrayList<ShellLifecycle>()

    private var isInit = false

    /**
     * Runs discovery only once, like ShellTrackConfig: each volunteer is created once.
     */
    private fun initImpl() {
        if (isInit) {
            return
        }
        try {
            saveVolunteer(ClassFinder.find(Implement::class.java), implementList)
            saveVolunteer(ClassFinder.find(ShellLifecycle::class.java), lifecycleList)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // The flag is set even if discovery threw, so a failure is not retried. For example, if
        // the ShellLifecycle search throws, the Implement volunteers already added stay in their
        // list and lifecycleList stays empty.
        isInit = true
    }

    private inline fun invokeLifecycle(callback: ShellLifecycle.() -> Unit) {
        initImpl()
        invokeEach(lifecycleList, callback)
    }

    /**
     * False when no Implement volunteers.
     */
    @JvmStatic
    fun isTestOn(key: String): Boolean {
        initImpl()
        // any stops at the first true, so once one Implement reports the key on, the later ones
        // are not asked.
        return implementList.any { it.isTestOn(key) }
    }

    @JvmStatic
    fun onAppCreate(app: Application) = invokeLifecycle { onAppCreate(app) }

    /**
     * The game activity starts the ad SDK once it is created, with the volunteers told before and after.
     */
    @JvmStatic
    fun onActivityCreate(activity: Activity) {
        // Order matters: every volunteer sees onActivityCreate, then beforeAdInit, then
        // DGAdSdk.init runs, then onAdInit. Each step starts only after all volunteers have
        // returned from the one before.
        invokeLifecycle { onActivityCreate(activity) }
        invokeLifecycle { beforeAdInit(activity) }
        DGAdSdk.init(activity)
        invokeLifecycle { onAdInit(activity) }
    }

    @JvmStatic
    fun onActivityStart(activity: Activity) = invokeLifecycle { onActivityStart(activity) }

    @JvmStatic
    fun onActivityResume(activity: Activity) = invokeLifecycle { onActivityResume(activity) }

    @JvmStatic
    fun onActivityPause(activity: Activity) = invokeLifecycle { onActivityPause(activity) }

    @JvmStatic
    fun onActivityDestroy(activity: Activity) = invokeLifecycle { onActivityDestroy(activity) }

    @JvmStatic
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
        invokeLifecycle { onActivityResult(activity, requestCode, resultCode, data) }

    /**
     * True when any volunteer consumed the back press; every volunteer still hears it.
     */
    @JvmStatic
    fun onActivityBackPressed(activity: Activity): Boolean {
        var consumed = false
        // A volunteer that throws counts as not consuming. For example, if three volunteers answer
        // false, true, false, all three are called and the result is true.
        invokeLifecycle {
            if (onActivityBackPressed(activity)) {
                consumed = true
            }
        }
        return consumed
    }

    @JvmStatic
    fun onIapPurchaseFinished(sku: String) = invokeLifecycle { onIapPurchaseFinished(sku) }

}
