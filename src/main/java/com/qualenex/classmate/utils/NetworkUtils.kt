package com.qualenex.classmate.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Utils class for networks
 */
object NetworkUtils {
    /**
     * Check if an internet connection is available.
     *
     * @param context activity context.
     * @return true or false depending on the result
     */
    fun isNetworkConnected(context: Context?): Boolean {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetworkInfo = connectivityManager!!.activeNetworkInfo
        // A connection that is still being set up also counts as connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }
}
