// Stand-in for firebase-database (not the real one): the entry point to one in-memory data tree
// per process; nothing is sent to a server.
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    /** The reference to the root of the tree. */
    val reference: DatabaseReference
        get() = DatabaseReference(emptyList())

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
