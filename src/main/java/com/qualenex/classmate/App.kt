/*
 * Initializes Firebase, then Remote Config, then ApiService when the application process is
 * created.
 */
package com.qualenex.classmate

import android.app.Application
import com.qualenex.classmate.api.ApiService
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

class App : Application(){
    override fun onCreate() {
        super.onCreate()

        // Initialize firebase app
        FirebaseApp.initializeApp(this)
        // Only after initializeApp; the returned instance is not kept.
        Firebase.remoteConfig

        // Initialize API
        ApiService.init()
    }
}
