package com.melteno.nap

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Forwards every ad callback to listener and observes lifecycle from construction until
 * ON_DESTROY, when it also leaves NapListenerManager.
 */
class NapLifecycleListenerWrapper(lifecycle: Lifecycle, private val listener: NapListener) :
    NapListener, LifecycleEventObserver {

    init {
        lifecycle.addObserver(this)
    }

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // On destroy the wrapper leaves the manager and the lifecycle, so neither holds it or
            // calls the destroyed owner's listener afterwards.
            NapListenerManager.removeListener(this)
            source.lifecycle.removeObserver(this)
        }
    }

    override fun onHideBottomAd() {
        listener.onHideBottomAd()
    }

    override fun onHideInnerAd() {
        listener.onHideInnerAd()
    }

    override fun onShowBottomAd() {
        listener.onShowBottomAd()
    }

    override fun onShowInnerAd() {
        listener.onShowInnerAd()
    }
}
