// Stand-in for the game-show SDK's config: interstitials are controlled locally, the SDK's default.
package com.degoo.diguogameshow

object AppConfig {
    @JvmStatic
    fun getIsLocalCBInterstititial() = true
}
