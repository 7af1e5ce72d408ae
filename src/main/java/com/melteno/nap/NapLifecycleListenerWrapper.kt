package com.melteno.nap

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Forwards every ad callback to listener and observes lifecycle from construction until
 * ON_DESTROY.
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
            // Removing the observer on destroy stops the lifecycle from holding this wrapper
            // afterwards.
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
