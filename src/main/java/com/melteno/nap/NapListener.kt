/*
 * Callbacks for show and hide events of bottom and inner ads.
 */
package com.melteno.nap

interface NapListener {
    fun onHideBottomAd()

    fun onHideInnerAd()

    fun onShowBottomAd()

    fun onShowInnerAd()
}
