// Stand-in for firebase-database (not the real one): the value of a node at the time it was read.
package com.google.firebase.database

class DataSnapshot(private val stored: Any?) {
    fun exists(): Boolean = stored != null

    /** The stored value: a Map for a node with children, else a String, Long, Double, Boolean or List; null if absent. */
    fun getValue(): Any? = stored
}
