/*
 * Robolectric tests for NapListenerManager, which passes the four ad show and hide callbacks to
 * every added NapListener, and for NapLifecycleListenerWrapper, which forwards them to one
 * listener while its Lifecycle is alive. Both tests use one recording listener that appends a
 * label for each call to heard, and they compare that list in order. The manager test also expects
 * a listener that throws to be passed over without stopping the listeners after it.
 */
package com.melteno.nap

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NapTest {

    /**
     * JUnit makes a new instance for each test, so heard starts empty in both.
     */
    private val heard = ArrayList<String>()

    private val recording = object : NapListener {
        override fun onHideBottomAd() { heard += "hideBottom" }
        override fun onHideInnerAd() { heard += "hideInner" }
        override fun onShowBottomAd() { heard += "showBottom" }
        override fun onShowInnerAd() { heard += "showInner" }
    }

    /**
     * Throws from every callback, so the expected list can show the manager went on past it.
     */
    private val throwing = object : NapListener {
        override fun onHideBottomAd() = throw IllegalStateException()
        override fun onHideInnerAd() = throw IllegalStateException()
        override fun onShowBottomAd() = throw IllegalStateException()
        override fun onShowInnerAd() = throw IllegalStateException()
    }

    @Test
    fun managerSkipsAThrowingListenerAndCallsOneAddedTwiceTwice() {
        // Added first, ahead of the recording listener, and recording is added twice. The doubled
        // entries expected below show that a duplicate is kept and called once per entry.
        NapListenerManager.addListener(throwing)
        NapListenerManager.addListener(recording)
        NapListenerManager.addListener(recording)
        NapListenerManager.onShowBottomAd()
        NapListenerManager.onHideInnerAd()
        // One removal drops only one of the two entries, so showInner is heard once.
        NapListenerManager.removeListener(recording)
        NapListenerManager.onShowInnerAd()
        NapListenerManager.removeListener(recording)
        NapListenerManager.removeListener(throwing)
        // No listener is left by now, so hideBottom must not appear at all.
        NapListenerManager.onHideBottomAd()
        // Trace: onShowBottomAd gives showBottom twice and onHideInnerAd gives hideInner twice,
        // both while recording is added twice. onShowInnerAd comes after one removal and gives
        // showInner once. onHideBottomAd gives nothing.
        assertEquals(listOf("showBottom", "showBottom", "hideInner", "hideInner", "showInner"), heard)
    }

    @Test
    fun wrapperForwardsAndLeavesTheManagerAndLifecycleAtDestroy() {
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        // Set to RESUMED first, so the wrapper is tied to a live lifecycle.
        owner.lifecycle.currentState = Lifecycle.State.RESUMED
        val wrapper = NapLifecycleListenerWrapper(owner.lifecycle, recording)
        NapListenerManager.addListener(wrapper)
        // After the wrapper is built and added, the lifecycle must hold exactly one observer.
        assertEquals(1, owner.lifecycle.observerCount)
        wrapper.onShowBottomAd()
        wrapper.onHideBottomAd()
        wrapper.onShowInnerAd()
        wrapper.onHideInnerAd()
        assertEquals(listOf("showBottom", "hideBottom", "showInner", "hideInner"), heard)

        // Reaching DESTROYED must remove that observer and take the wrapper out of the manager, so
        // the next broadcast leaves heard at its four entries.
        owner.lifecycle.currentState = Lifecycle.State.DESTROYED
        assertEquals(0, owner.lifecycle.observerCount)
        NapListenerManager.onShowBottomAd()
        assertEquals(4, heard.size)
    }

}
