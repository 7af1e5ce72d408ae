/*
 * Contract for checking, showing and hiding bottom and inner native ads.
 */
package com.melteno.nap

interface NativeAdProtocol {
    fun hasBottomAd(): Boolean
    fun hideBottomAd()
    fun showBottomAd(weight: Float)
    fun hasInnerAd(): Boolean
    fun hideInnerAd()
    fun showInnerAd(
        left: Float, top: Float,
        right: Float, bottom: Float
    )
}
