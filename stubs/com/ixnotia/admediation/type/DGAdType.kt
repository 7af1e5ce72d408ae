// Stand-in for the ad mediation SDK's ad types.
package com.ixnotia.admediation.type

enum class DGAdType { Banner, Interstitial, RewardedVideo }
