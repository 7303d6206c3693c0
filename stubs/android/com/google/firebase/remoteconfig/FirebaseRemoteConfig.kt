// Stand-in for firebase-config (not the real one): the values come from the Java system
// properties "firebase.remoteconfig.<key>" that the run or test sets; fetchAndActivate copies
// them into the active values, which start empty.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    @Volatile
    private var active: Map<String, String> = emptyMap()

    /** Replaces the active values with the current properties; the Task answers whether they changed. */
    fun fetchAndActivate(): Task<Boolean> {
        val properties = System.getProperties()
        val fetched = properties.stringPropertyNames()
            .filter { it.startsWith(PREFIX) }
            .associate { it.removePrefix(PREFIX) to properties.getProperty(it) }
        val changed = fetched != active
        active = fetched
        return Tasks.forResult(changed)
    }

    /** The active value, or "" when the key has none. */
    fun getString(key: String): String = active[key] ?: ""

    /** True only for "true" (any case) or "1". */
    fun getBoolean(key: String): Boolean = getString(key).let { it.equals("true", ignoreCase = true) || it == "1" }

    companion object {
        const val PREFIX = "firebase.remoteconfig."
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
