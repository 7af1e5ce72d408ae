/*
 * Process-wide registry that fans out each ad show or hide event to every registered NapListener.
 * The list is copy-on-write, so add and remove may run while a broadcast iterates, and each
 * broadcast walks the snapshot taken when its loop began.
 */
package com.melteno.nap

import java.util.concurrent.CopyOnWriteArrayList

object NapListenerManager {
    private val listeners = CopyOnWriteArrayList<NapListener>()

    @JvmStatic
    fun addListener(listener: NapListener) {
        // Duplicates are not checked: a listener added twice is called twice per event, and one
        // remove drops only one copy.
        listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: NapListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun onShowBottomAd() {
        listeners.run {
            for(listener in this) {
                // A listener's exception is caught and dropped, so the listeners after it are
                // still called.
                runCatching {
                    listener.onShowBottomAd()
                }
            }
        }
    }

    @JvmStatic
    fun onHideBottomAd() {
        listeners.run {
            for(listener in this) {
                runCatching {
                    listener.onHideBottomAd()
                }
            }
        }
    }

    @JvmStatic
    fun onShowInnerAd() {
        listeners.run {
            for(listener in this) {
                runCatching {
                    listener.onShowInnerAd()
                }
            }
        }
    }

    @JvmStatic
    fun onHideInnerAd() {
        listeners.run {
            for(listener in this) {
                runCatching {
                    listener.onHideInnerAd()
                }
            }
        }
    }
}
