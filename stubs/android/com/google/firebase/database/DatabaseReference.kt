// Stand-in for firebase-database (not the real one): a path in the process's in-memory tree of
// nested maps. Objects are stored as maps of their fields (through Gson); null removes a node.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonElement

class DatabaseReference internal constructor(private val path: List<String>) {

    fun child(pathString: String): DatabaseReference = DatabaseReference(path + segments(pathString))

    fun setValue(value: Any?): Task<Void> {
        Tree.write(path, toData(value))
        return Tasks.forResult(null)
    }

    /** Merges the given keys (each may be a path below this node) into this node. */
    fun updateChildren(update: Map<String, Any?>): Task<Void> {
        synchronized(Tree) {
            update.forEach { (key, value) -> Tree.write(path + segments(key), toData(value)) }
        }
        return Tasks.forResult(null)
    }

    /** Hands the node's current value to the listener once, on the main thread. */
    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        val snapshot = DataSnapshot(Tree.read(path))
        Handler(Looper.getMainLooper()).post { listener.onDataChange(snapshot) }
    }

    private fun segments(pathString: String) = pathString.split('/').filter { it.isNotEmpty() }

    private fun toData(value: Any?): Any? = if (value == null) null else fromJson(Gson().toJsonTree(value))

    private fun fromJson(json: JsonElement): Any? = when {
        json.isJsonNull -> null
        json.isJsonObject -> json.asJsonObject.entrySet()
            .mapNotNull { (key, child) -> fromJson(child)?.let { key to it } }
            .toMap(LinkedHashMap())
            .ifEmpty { null }
        json.isJsonArray -> json.asJsonArray.map { fromJson(it) }
        json.asJsonPrimitive.isBoolean -> json.asBoolean
        json.asJsonPrimitive.isNumber -> json.asNumber.let { if (it is Double || it is Float) it.toDouble() else it.toLong() }
        else -> json.asString
    }

    /** The one tree of the process. Stored maps are never changed in place: a write copies the maps on its path. */
    private object Tree {
        private var root: Any? = null

        @Synchronized
        fun read(path: List<String>): Any? =
            path.fold(root) { node, key -> (node as? Map<*, *>)?.get(key) }

        @Synchronized
        fun write(path: List<String>, value: Any?) {
            root = put(root, path, value)
        }

        private fun put(node: Any?, path: List<String>, value: Any?): Any? {
            if (path.isEmpty()) return value
            val map = LinkedHashMap<String, Any?>()
            (node as? Map<*, *>)?.forEach { (key, child) -> map[key as String] = child }
            val child = put(map[path[0]], path.drop(1), value)
            if (child == null) map.remove(path[0]) else map[path[0]] = child
            return map.ifEmpty { null }
        }
    }
}
