// Stand-in for firebase-config-ktx (not the real one): Firebase.remoteConfig gives the FirebaseRemoteConfig instance.
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
