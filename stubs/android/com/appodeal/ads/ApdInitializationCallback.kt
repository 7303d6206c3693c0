// Stand-in for the Appodeal SDK (not the real one): told when Appodeal.initialize has finished.
package com.appodeal.ads

fun interface ApdInitializationCallback {
    fun onInitializationFinished(errors: List<Any>?)
}
