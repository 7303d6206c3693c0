// Stand-in for the Appodeal SDK (not the real one): shows no ad. initialize reports success with
// no errors; show answers false and tells the banner callbacks (posted to the main thread, so
// callbacks set right after show hear it) that showing failed.
package com.appodeal.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper

object Appodeal {
    const val BANNER = 1
    const val BANNER_VIEW = 2

    private var smartBanners = false
    private var bannerViewId = 0
    private var bannerCallbacks: BannerCallbacks? = null

    @JvmStatic
    fun initialize(activity: Activity, appKey: String, adTypes: Int, callback: ApdInitializationCallback) {
        callback.onInitializationFinished(emptyList())
    }

    @JvmStatic
    fun setSmartBanners(enabled: Boolean) {
        smartBanners = enabled
    }

    @JvmStatic
    fun setBannerViewId(id: Int) {
        bannerViewId = id
    }

    @JvmStatic
    fun setBannerCallbacks(callbacks: BannerCallbacks?) {
        bannerCallbacks = callbacks
    }

    @JvmStatic
    fun show(activity: Activity, adType: Int): Boolean {
        Handler(Looper.getMainLooper()).post { bannerCallbacks?.onBannerShowFailed() }
        return false
    }
}
