// Stand-in for the Appodeal SDK (not the real one): events of the banner ad.
package com.appodeal.ads

interface BannerCallbacks {
    fun onBannerLoaded(height: Int, isPrecache: Boolean)

    fun onBannerFailedToLoad()

    fun onBannerShown()

    fun onBannerShowFailed()

    fun onBannerClicked()

    fun onBannerExpired()
}
