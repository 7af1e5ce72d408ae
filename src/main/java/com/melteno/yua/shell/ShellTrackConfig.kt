/*
 * Keeps ShellTrackListeners and passes Adjust attribution changes to them. Listeners come from
 * explicit registration and from ClassFinder discovery. Discovery runs lazily on the first
 * dispatch, so registering never triggers it.
 */
package com.melteno.yua.shell

import com.lollipop.finder.ClassFinder
import com.lollipop.finder.ClassVolunteer
import java.util.ArrayList

object ShellTrackConfig : BasicConfig() {

    private val trackListenerList = ArrayList<ShellTrackListener>()

    private var isInit = false

    @JvmStatic
    fun registerTrackListener(listener: ShellTrackListener) {
        // There is no duplicate check, so registering the same listener twice stores it twice.
        trackListenerList.add(listener)
    }

    @JvmStatic
    fun unregisterTrackListener(listener: ShellTrackListener) {
        trackListenerList.remove(listener)
    }

    private fun findTrackListenerClass(): ClassVolunteer<ShellTrackListener> {
        return ClassFinder.find(ShellTrackListener::class.java)
    }

    private fun initImpl() {
        if (isInit) {
            return
        }
        try {
            saveVolunteer(
                findTrackListenerClass(),
                trackListenerList
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // This is set even when discovery threw, so a failed discovery is not retried.
        isInit = true
    }

    private fun findTrackListener(): List<ShellTrackListener> {
        initImpl()
        return trackListenerList
    }

    private inline fun invokeTrackListener(callback: ShellTrackListener.() -> Unit) {
        invokeEach(findTrackListener(), callback)
    }

    @JvmStatic
    fun onAdjustAttributionChanged(attr: Any?) {
        invokeTrackListener {
            onAdjustAttributionChanged(attr)
        }
    }

}
