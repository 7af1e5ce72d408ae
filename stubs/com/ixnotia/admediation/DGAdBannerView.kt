// Stand-in for the ad mediation SDK's banner view: the standard 320 x 50 dp banner, in pixels of this screen.
package com.ixnotia.admediation

import android.content.res.Resources

object DGAdBannerView {
    private const val WIDTH_DP = 320
    private const val HEIGHT_DP = 50

    @JvmStatic
    fun getBannerSize() = "${WIDTH_DP}x$HEIGHT_DP"

    @JvmStatic
    fun getBannerWidthInPixels() = (WIDTH_DP * Resources.getSystem().displayMetrics.density).toInt()

    @JvmStatic
    fun getBannerHeightInPixels() = (HEIGHT_DP * Resources.getSystem().displayMetrics.density).toInt()
}
